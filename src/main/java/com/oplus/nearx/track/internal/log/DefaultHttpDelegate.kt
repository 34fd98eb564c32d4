/*
 * Implements the log uploader's HTTP delegate using plain HttpURLConnection calls. One method
 * sends a POST with no body and reports only the status code. Another streams a file as a POST
 * body and returns the status along with the response text. The third sends a GET for upload
 * configuration and maps its JSON fields onto a UserTraceConfigDto. Each method opens its own
 * connection and shares no state, so they can be called in any order.
 */
package com.oplus.nearx.track.internal.log

import android.util.Log
import com.oplus.log.uploader.IHttpDelegate
import com.oplus.log.uploader.ResponseWrapper
import com.oplus.nearx.track.internal.common.JsonContainer
import com.oplus.nearx.track.internal.utils.logger
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class DefaultHttpDelegate : IHttpDelegate {

    /**
     * Sends a POST with no request body. Reading responseCode is what completes the exchange, and
     * finally disconnects whether or not it succeeded. A null return means an exception was
     * caught, such as a malformed URL or a network error.
     */
    override fun uploadCode(url: String): ResponseWrapper? {
        var urlConnection: HttpURLConnection? = null
        try {
            val realUrl = URL(url)
            urlConnection = realUrl.openConnection() as HttpURLConnection
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.useCaches = false
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Connection", "Keep-Alive")
            urlConnection.setRequestProperty("Charset", "UTF-8")
            urlConnection.setRequestProperty("Accept", "application/json")
            urlConnection.connect()
            return ResponseWrapper(urlConnection.responseCode)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            urlConnection?.disconnect()
        }

        return null
    }

    /**
     * Streams the file as the raw POST body, then reads the reply. HttpURLConnection's inputStream
     * throws on an error status such as 404 or 500. Those replies therefore land in the catch
     * block, and the method returns null rather than a wrapper holding the code.
     */
    override fun uploadFile(
        url: String,
        file: File
    ): ResponseWrapper? {
        var fis: FileInputStream? = null
        var inputStream: InputStream? = null
        var dos: DataOutputStream? = null
        try {
            val realUrl = URL(url)
            val urlConnection = realUrl.openConnection() as HttpURLConnection
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.useCaches = false
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Connection", "Keep-Alive")
            urlConnection.setRequestProperty("Charset", "UTF-8")
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream")
            urlConnection.setRequestProperty("Accept", "application/json")
            dos = DataOutputStream(urlConnection.outputStream)
            fis = FileInputStream(file)
            // Copies in 1024-byte chunks so the file is never held fully in memory. For a
            // 2500-byte file, the loop writes 1024, 1024, then 452 bytes before read returns -1.
            val bytes = ByteArray(1024)

            var len = fis.read(bytes)

            while (len != -1) {
                dos.write(bytes, 0, len)
                len = fis.read(bytes)
            }
            dos.flush()

            inputStream = urlConnection.inputStream
            var reader = StringBuilder()
            val bufferedReader = BufferedReader(InputStreamReader(inputStream!!))
            var inputLine: String

            // 使用循环来读取获得的数据
            while (true) {
                // readLine strips line terminators, so a multi-line body is joined into one string
                // with no separators.
                inputLine = bufferedReader.readLine() ?: break
                reader.append(inputLine)
            }

            return ResponseWrapper(urlConnection.responseCode, reader.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fis?.close()
            dos?.close()
            inputStream?.close()
        }

        return null
    }

    /**
     * Fetches configuration with a GET whose connect phase is limited to 5000 ms. If any step
     * throws, result stays empty and the parsing below still runs. The caller therefore always
     * receives a DTO, filled from whatever JsonContainer yields for that text.
     */
    override fun checkUpload(url: String): UserTraceConfigDto {
        logger.d("HLog", "checkUpload url:$url")

        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null

        var result = ""
        try {
            val realUrl = URL(url)
            connection = realUrl.openConnection() as HttpURLConnection

            connection.requestMethod = "GET"
            connection.connectTimeout = 5000
            connection.setRequestProperty("Accept", "application/json")
            connection.connect()

            // Reading responseCode here sends the request before the body is fetched.
            Log.d("ysd", "executeByGET_code:" + connection.responseCode + ",message:" + connection.responseMessage)

            inputStream = connection.inputStream
            val builder = StringBuilder()
            val bufferedReader = BufferedReader(InputStreamReader(inputStream!!))
            var inputLine: String

            // 使用循环来读取获得的数据
            while (true) {
                inputLine = bufferedReader.readLine() ?: break
                builder.append(inputLine)
            }

            result = builder.toString()

            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            inputStream?.close()
        }
        logger.d("HLog", "parseUserTraceConfigDto:$result")

        val userTraceConfigDto = UserTraceConfigDto()

        // Fields are copied by key name: traceId, beginTime and endTime are read as longs, force
        // as an int, and the rest as strings.
        val jsonContainer = JsonContainer.create(result)

        userTraceConfigDto.traceId = jsonContainer.getLong("traceId")
        userTraceConfigDto.imei = jsonContainer.getString("imei")
        userTraceConfigDto.beginTime = jsonContainer.getLong("beginTime")
        userTraceConfigDto.endTime = jsonContainer.getLong("endTime")
        userTraceConfigDto.force = jsonContainer.getInt("force")
        userTraceConfigDto.tracePkg = jsonContainer.getString("tracePkg")
        userTraceConfigDto.openId = jsonContainer.getString("openId")
        userTraceConfigDto.registrationId = jsonContainer.getString("registrationId")

        return userTraceConfigDto
    }
}
