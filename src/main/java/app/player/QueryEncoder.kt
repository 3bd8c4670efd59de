/*
 * Form-encodes one query parameter as UTF-8, encoding the key and value separately around the
 * first "=" so that separator stays literal.
 */
package app.player

import java.net.URLEncoder

object QueryEncoder : (String) -> String {
    override fun invoke(param: String): String {
        return if (param.contains("=")) {
            val variables = param.split("=", limit = 2)
            val encode = URLEncoder.encode(variables[0], "UTF-8")
            "$encode=${URLEncoder.encode(variables[1], "UTF-8")}"
        } else {
            URLEncoder.encode(param, "UTF-8")
        }
    }
}
