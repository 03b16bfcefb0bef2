/*
 * Loads the country list bundled as a raw XML resource and gives each entry a flag emoji.
 * parseFromRaw opens the resource and passes the stream to parseFromXml. The `use` block closes
 * the stream even when parsing throws. parseFromXml reads the name, name_code and phone_code
 * attributes of every "country" element, in document order. It builds the icon from name_code
 * through getFlagEmoji. IO, parser-configuration and SAX errors reach the caller unchanged.
 */
package com.ts.sdk.ui.base.utils

import android.content.Context
import com.ts.sdk.ui.R
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.SAXException
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

data class CountryCode(
    val name: String,
    val nameCode: String,
    val phoneCode: String,
    val icon: String
) {
    companion object {
        const val COUNTRY_NAME = "name"
        const val NAME_CODE = "name_code"
        const val PHONE_CODE = "phone_code"

        @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
        fun parseFromRaw(context: Context): List<CountryCode> {
            val inputStream: InputStream =
                context.resources.openRawResource(R.raw.ts_country_phones)
            return inputStream.use { parseFromXml(it) }
        }

        // Maps each letter of the country code to its regional indicator symbol
        fun Locale.getFlagEmoji(): String {
            // The country must have at least two characters, or indexing throws and the whole
            // parse fails.
            val countryCodeUpperCase = this.country
            // For "US", 'U' is 0x55, so 0x1F1E6 - 0x41 + 0x55 = 0x1F1FA, the indicator for U; 'S'
            // gives 0x1F1F8, and the two together form the flag.
            return String(Character.toChars(0x1F1E6 - 0x41 + countryCodeUpperCase[0].code)) +
                    String(Character.toChars(0x1F1E6 - 0x41 + countryCodeUpperCase[1].code))
        }

        @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
        private fun parseFromXml(inputStream: InputStream): List<CountryCode> {
            val factory = DocumentBuilderFactory.newInstance()
            val builder = factory.newDocumentBuilder()
            val document: Document = builder.parse(inputStream)
            document.documentElement.normalize()

            val nodeList: NodeList = document.getElementsByTagName("country")
            val countries = mutableListOf<CountryCode>()

            for (i in 0 until nodeList.length) {
                val node = nodeList.item(i)
                if (node.nodeType == Node.ELEMENT_NODE) {
                    val element = node as Element
                    val name = element.getAttribute(COUNTRY_NAME)
                    val nameCode = element.getAttribute(NAME_CODE)
                    val phoneCode = element.getAttribute(PHONE_CODE)
                    // Locale stores the country code in upper case, which the offset arithmetic in
                    // getFlagEmoji relies on.
                    countries.add(CountryCode(name, nameCode, phoneCode, Locale("", nameCode).getFlagEmoji()))
                }
            }

            return countries
        }
    }
}
