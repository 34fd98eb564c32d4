/*
 * Converts a SearchExpr into a JSON object holding an expression string and a matching array of
 * terms. serialize walks src.expr in order, moves each operand's term into a list, and writes "$"
 * plus that term's list index in its place, so "$0" refers to terms[0]. Operators add their own
 * text, and toJsonObject flattens each collected term.
 */
package com.oplus.dmp.sdk.search.bean.jsonserializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.oplus.dmp.sdk.search.bean.CommonTermOperand
import com.oplus.dmp.sdk.search.bean.FullSearchOperand
import com.oplus.dmp.sdk.search.bean.NearOperand
import com.oplus.dmp.sdk.search.bean.Operator
import com.oplus.dmp.sdk.search.bean.SearchExpr
import com.oplus.dmp.sdk.search.bean.SearchTerm
import java.lang.reflect.Type

/**
 * @description 对SearchExpr对象序列化的实现类
 */
internal class SearchExprJsonSerializer : JsonSerializer<SearchExpr> {

    /**
     * Keeps list order, so each array position matches the $index placeholder written for that
     * term.
     */
    private fun toJsonArray(searchTerms: List<SearchTerm>): JsonArray {
        val array = JsonArray()
        searchTerms.map {
            toJsonObject(it)
        }.forEach { array.add(it) }

        return array
    }

    /**
     * matchPattern is written as a name, and any pattern not listed falls back to UNKNOWN.
     */
    private fun toJsonObject(searchTerm: SearchTerm): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("word", searchTerm.word)
        jsonObject.addProperty("wordWeight", searchTerm.wordWeight)
        jsonObject.addProperty("field", searchTerm.field)
        jsonObject.addProperty("boost", searchTerm.boost)
        jsonObject.addProperty("isSynonym", searchTerm.isSynonym)
        jsonObject.addProperty("freq", searchTerm.freq)
        jsonObject.addProperty(
            "matchPattern", when (searchTerm.matchPattern) {
                SearchTerm.MatchPattern.TOTAL_HIT -> "TOTAL_HIT"
                SearchTerm.MatchPattern.PREFIX -> "PREFIX"
                SearchTerm.MatchPattern.SUFFIX -> "SUFFIX"
                SearchTerm.MatchPattern.SUBSTRING -> "SUBSTRING"
                else -> "UNKNOWN"
            }
        )
        return jsonObject
    }

    override fun serialize(src: SearchExpr?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        val json = JsonObject()

        // A null source yields an empty object with neither expr nor terms.
        if (src == null) {
            return JsonObject()
        }

        val searchTerms = mutableListOf<SearchTerm>()

        // One counter serves all operand kinds, so placeholders run 0, 1, 2 across the whole
        // expression.
        var termID = 0
        
        val expr = StringBuilder()


        for (searchOperator in src.expr) {
            when (searchOperator) {
                is CommonTermOperand -> {
                    searchTerms.add(searchOperator.searchTerm)
                    expr.append("$")
                    expr.append(termID)

                    termID++
                }

                is FullSearchOperand -> {
                    // Takes searchTerm from FullSearchOperand itself rather than from the matched
                    // value.
                    searchTerms.add(FullSearchOperand.searchTerm)
                    expr.append("$")
                    expr.append(termID)

                    termID++
                }

                is NearOperand -> {
                    // Example: a NEAR of two terms with keepOrder true and distance 3, after one
                    // earlier term, appends NEAR($1,$2,true,3).
                    expr.append("NEAR(")

                    for (searchTerm in searchOperator.searchTerms) {
                        expr.append("$")
                        expr.append(termID)
                        expr.append(",")

                        searchTerms.add(searchTerm)

                        termID++
                    }

                    expr.append(searchOperator.keepOrder)
                    expr.append(",")
                    expr.append(searchOperator.distance)

                    expr.append(")")
                }

                is Operator -> {
                    expr.append(searchOperator.toString())
                }
            }
        }

        json.addProperty("expr", expr.toString())

        json.add("terms", toJsonArray(searchTerms))

        return json
    }

}
