package com.qualevel.statistic.util

import android.util.Base64
import com.qualevel.statistic.StatisticLog
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.security.MessageDigest
import kotlin.experimental.xor

/**
 * The static helper utils for md5/base64
 */
internal object DigestHelper{
    /**
     * Use MD5 to generate a hash for the given input
     * @param input string to be hashed
     * @return hashed string
     */
    @JvmStatic
     fun md5(input: String): String = hashString("MD5", input)

    @JvmStatic
    @JvmOverloads
    fun base64Encode(input: ByteArray,flag:Int=Base64.NO_WRAP): String=Base64.encodeToString(input,flag)

    @JvmStatic
    @JvmOverloads
    fun base64Decode(input: String,flag:Int=Base64.NO_WRAP):ByteArray =Base64.decode(input,flag)



    /**
     * Returns lowercase hex, two digits per byte (32 characters for MD5), or "" after logging if
     * the algorithm is unavailable.
     */
    private fun hashString(type: String, input: String): String {
        return try {
            MessageDigest
                .getInstance(type)
                .digest(input.toByteArray())
                .joinToString(""){
                    "%02x".format(it)
                }
        } catch (e:Exception){
            StatisticLog.ERROR(e.message)
            ""
        }
    }

    /**
     *  xor the string content
     *  @param content the content to be xor ciphered
     */
    @JvmStatic
    @JvmOverloads
    fun xorContent(content:String,key: Int=8):String{
        var index =0
        val xorKey =key.toByte()
        val byteArray = content.toByteArray()
        byteArray.forEach{
            val result =(it xor xorKey)
            byteArray[index++]=result
        }
       return  convertByteArrayToString(byteArray)
    }

    /**
     * byte array convert to string
     * @param byteArray
     * @return String
     */
    fun convertByteArrayToString(byteArray: ByteArray): String {
        val byteArrayInputStream = ByteArrayInputStream(byteArray)
        val inputStreamReader = InputStreamReader(byteArrayInputStream)
        val bufferedReader = BufferedReader(inputStreamReader)
        val stringBuilder = StringBuilder()
        try {
            while (true){
               val ch = bufferedReader.read()
               if (ch == -1) break
               stringBuilder.append(ch.toChar())
            }
        } finally {
            byteArrayInputStream.close()
            inputStreamReader.close()
            bufferedReader.close()
        }

        return stringBuilder.toString()
    }


}
