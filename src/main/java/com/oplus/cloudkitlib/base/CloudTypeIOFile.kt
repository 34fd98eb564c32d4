package com.oplus.cloudkitlib.base

import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile

/**
 * cloud ioFile , need mark type like manager for oc resource manager.
 * @property cloudDataType private or public
 */
open class CloudTypeIOFile(val cloudDataType: CloudDataType = CloudDataType.PRIVATE) : CloudIOFile() {

    companion object {

        private const val TAG = "CloudTypeIOFile"

        /**
         * convert CloudIOFile to CloudTypeIOFile
         * @param file CloudIOFile
         * @param cloudDataType private or public
         * @return CloudTypeIOFile
         */
        fun createFile(
            file: CloudIOFile, cloudDataType: CloudDataType = CloudDataType.PRIVATE
        ): CloudTypeIOFile {
            // The data type can only be given through the constructor, so the instance is built
            // with it first and then filled from file through set.
            val cloudTypeIOFile = CloudTypeIOFile(cloudDataType)
            cloudTypeIOFile.set(file)
            return cloudTypeIOFile
        }
    }
}
