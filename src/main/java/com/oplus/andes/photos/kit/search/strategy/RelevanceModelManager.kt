/*
 * Loads every file in the app's relevance_modal directory as a DenseLayer model and keeps the ones
 * that parse in a shared list. A single lazily created instance holds that list, and an atomic
 * flag lets only one caller run the load while the flag is set. Each file is read line by line: a
 * tag, a scale, a layer count, then for each layer a size line, its weight rows and an offset row.
 * A file whose layout does not match, or whose reading throws, is not added to the list.
 */
package com.oplus.andes.photos.kit.search.strategy

import com.oplus.andes.photos.kit.common.AppContextHolder
import com.oplus.andes.photos.kit.search.data.DenseLayer
import com.oplus.andes.photos.kit.utils.FieldInfoUtil
import com.oplus.andes.photos.kit.utils.LogUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class RelevanceModelManager
{
    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first calls to getInstance share one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RelevanceModelManager()
        }

        fun getInstance(): RelevanceModelManager = lazyInstance.value
    }

    var capacity = 100
    var models: MutableList<DenseLayer> = mutableListOf()

    private val loading = AtomicBoolean(false)

    fun loadModels(): Boolean {

        // getAndSet returns the previous value, so a caller that finds the flag already set gets
        // false and does not touch models.
        if(loading.getAndSet(true)) {
            return false
        }

        val dbFieldInfos = FieldInfoUtil.fieldInfoMap
        val context = AppContextHolder.getContext()
        val modelDir = "${context.filesDir}${File.separator}relevance_modal"

        // all files in the model directory, empty if it is missing or has none
        val modelFile = File(modelDir)
        val files: List<File> = if(!modelFile.exists()) {
            emptyList()
        } else {
            val fileArray = modelFile.listFiles()
            if(fileArray != null && fileArray.isNotEmpty()) {
                fileArray.asList()
            } else {
                emptyList()
            }
        }

        if(files.isEmpty()) {
            // The flag is cleared on this path so a later call can try again once files appear.
            loading.set(false)
            return false
        }

        // Each file is parsed on its own, so one bad file does not affect the others, and parsed
        // models are appended to whatever models already holds.
        files.forEach { file ->

            val denseModel = DenseLayer()

            //加载模型
            var loadStatus = file.exists()
            if(loadStatus) {
                try {

                    //从输入流读取一个模型数据
                    BufferedReader(FileReader(file)).use { parser ->

                        //读取模型名字
                        denseModel.tag = parser.readLine().trim()

                        //读取模型缩放因子
                        denseModel.scale = parser.readLine().trim().toFloat()

                        //读取模型层数
                        denseModel.index = Integer.parseUnsignedInt(parser.readLine().trim())

                        //读取层权重矩阵
                        layers@ for(i in 0 until denseModel.index) {

                            //读入每层的入、出口数据
                            val lines = parser.readLine().trim().split(",")
                            // Each layer header must be exactly "in,out"; for example "3,2" means
                            // 2 weight rows of 3 values each, followed by one offset row of 2
                            // values.
                            if(lines.size != 2) {
                                loadStatus = false
                                break@layers
                            }
                            val innum = Integer.parseUnsignedInt(lines[0])
                            val outnum = Integer.parseUnsignedInt(lines[1])

                            //读入层内权重矩阵
                            var weights: ArrayList<ArrayList<Float>> = arrayListOf()
                            for(j in 0 until outnum) {
                                val lines1 = parser.readLine().trim().split(",")
                                // A row with the wrong value count stops the layer loop and drops
                                // the whole model, including layers already read.
                                if(lines1.size != innum) {
                                    loadStatus = false
                                    break@layers
                                }
                                var numlist: ArrayList<Float> = arrayListOf()
                                for(k in 0 until innum) {
                                    val num = lines1[k].toFloat()
                                    numlist.add(num)
                                }
                                weights.add(numlist)
                            }

                            //读入偏移向量
                            val lines1 = parser.readLine().trim().split(",")
                            if(lines1.size != outnum) {
                                loadStatus = false
                                break@layers
                            }
                            var offset : ArrayList<Float> = arrayListOf()
                            for(j in 0 until outnum) {
                                val num = lines1[j].toFloat()
                                offset.add(num)
                            }
                            // The weight matrix and offset vector are added together, so both
                            // lists always have one entry per fully read layer.
                            denseModel.layerWeights.add(weights)
                            denseModel.weights.add(offset)
                        }

                    }
                } catch (e: Exception) {
                    // This also covers a file that ends early, because readLine then returns null
                    // and trim throws, and any number that fails to parse.
                    loadStatus = false
                    LogUtil.w("RelevanceModel", "[loadModel] failed: ", e)
                }
            }

            if(loadStatus) {
                models.add(denseModel)
            }
        }

        // True means a load ran over a non-empty directory, even if no file produced a model.
        return true

    }

}
