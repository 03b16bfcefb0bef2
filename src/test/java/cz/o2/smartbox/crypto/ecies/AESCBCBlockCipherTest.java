/*
 * Checks AESCBCBlockCipher against a known AES-128 CBC vector. One test feeds the 32-byte
 * plaintext in pieces of 10 and 22 bytes and expects output only in whole blocks, then decrypts it
 * back. The other leaves 4 bytes over and expects doFinal to throw.
 */
package cz.o2.smartbox.crypto.ecies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class AESCBCBlockCipherTest {
    // NIST SP 800-38A, F.2.1 CBC-AES128.Encrypt, first two blocks
    private static final byte[] KEY = Hex.decode("2b7e151628aed2a6abf7158809cf4f3c");
    private static final byte[] IV = Hex.decode("000102030405060708090a0b0c0d0e0f");
    private static final byte[] PLAIN = Hex.decode("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51");
    private static final byte[] CIPHER = Hex.decode("7649abac8119b246cee98e9b12e9197d5086cb9b507219ee95db113a917678b2");

    /**
     * Each call builds a new cipher with the same key and IV, so the two directions in one test
     * share no buffered bytes.
     */
    private AESCBCBlockCipher cipher(boolean forEncryption) throws Exception {
        AESCBCBlockCipher cipher = new AESCBCBlockCipher();
        cipher.init(forEncryption, new ParametersWithIV(new KeyParameter(KEY), IV));
        return cipher;
    }

    @Test
    public void encryptsAndDecryptsTheVectorFedInUnevenPieces() throws Exception {
        AESCBCBlockCipher encrypt = cipher(true);
        byte[] out = new byte[PLAIN.length];
        // Ten bytes are less than one 16-byte block, so nothing is written yet; the next 22 bytes
        // make 32, two whole blocks.
        int written = encrypt.processBytes(PLAIN, 0, 10, out, 0);
        assertEquals(0, written);
        written += encrypt.processBytes(PLAIN, 10, PLAIN.length - 10, out, written);
        written += encrypt.doFinal(out, written);
        assertEquals(PLAIN.length, written);
        assertArrayEquals(CIPHER, out);

        AESCBCBlockCipher decrypt = cipher(false);
        byte[] back = new byte[CIPHER.length];
        assertEquals(CIPHER.length, decrypt.processBytes(CIPHER, 0, CIPHER.length, back, 0));
        assertArrayEquals(PLAIN, back);
    }

    @Test(expected = InvalidCipherTextException.class)
    public void inputThatIsNotWholeBlocksFailsAtTheEnd() throws Exception {
        AESCBCBlockCipher encrypt = cipher(true);
        byte[] out = new byte[PLAIN.length];
        // Twenty bytes give one whole block of 16 written. The 4 bytes left over are not a block,
        // so doFinal must reject them.
        assertEquals(16, encrypt.processBytes(PLAIN, 0, 20, out, 0));
        encrypt.doFinal(out, 16);
    }
}
