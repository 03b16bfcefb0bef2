/*
 * AES in CBC mode over raw blocks with no padding, behind Bouncy Castle's BufferedBlockCipher
 * interface. init sets up the inner CBC engine; processBytes encrypts or decrypts every whole
 * block at once and keeps any partial tail across calls; doFinal writes nothing and only checks
 * that no tail remains. Total input must be a multiple of the 16-byte AES block.
 */
package cz.o2.smartbox.crypto.ecies;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.NoSuchPaddingException;

public class AESCBCBlockCipher extends BufferedBlockCipher {
    private CBCBlockCipher internalCipher;
    /**
     * Holds up to one block of input that has not been processed yet.
     */
    private byte[] leftOverBuffer;
    /**
     * Count of valid bytes in leftOverBuffer; between calls it stays below the block size.
     */
    private int leftOverLen;

    public AESCBCBlockCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        this.internalCipher = new CBCBlockCipher(new AESEngine());
        this.leftOverBuffer = new byte[internalCipher.getBlockSize()];
    }

    public void init(boolean forEncryption, CipherParameters params) {
        internalCipher.init(forEncryption, params);
    }

    public int doFinal(byte[] out, int outOff) throws InvalidCipherTextException {
        if(this.leftOverLen != 0) {
            this.leftOverLen = 0; // the next message starts without this tail
            throw new InvalidCipherTextException("Input must be of integral blocksize");
        }

        // With no tail left, processBytes has already written all output.
        return 0;
    }

    // Partial blocks are kept in leftOverBuffer until a whole block can be processed.
    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        int startOff = outOff;
        if(0 != this.leftOverLen) {
            // Example: with 10 bytes buffered, taken is 16 - 10 = 6; if len is 4, only 4 are
            // copied and the block stays partial.
            int taken = internalCipher.getBlockSize() - this.leftOverLen;
            if(taken > len) {
                taken = len;
            }
            System.arraycopy(in, inOff, this.leftOverBuffer, this.leftOverLen, taken);
            this.leftOverLen += taken;
            len -= taken;
            inOff += taken;
            if(this.leftOverLen == internalCipher.getBlockSize()) {
                outOff += internalCipher.processBlock(this.leftOverBuffer, 0, out, outOff);
                this.leftOverLen = 0;
            }
        }

        while(len >= internalCipher.getBlockSize()) {
            int processed = internalCipher.processBlock(in, inOff, out, outOff);
            outOff += processed;
            len -= processed;
            inOff += processed;
        }

        if(len > 0) {
            System.arraycopy(in, inOff, this.leftOverBuffer, 0, len);
            this.leftOverLen = len;
        }

        // Bytes written, always a whole number of blocks.
        return outOff - startOff;
    }

    public int getOutputSize(int inputLen) {
        return inputLen;
    }
}
