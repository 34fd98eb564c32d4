/*
 * Holds the details of one tracked file operation: its type, time, paths, media type and affected
 * file list. Callers fill a Builder through chained setters, each returning the same Builder, then
 * call build, which copies the gathered values into a new instance. The properties stay public and
 * mutable, so later direct writes skip the Builder's slash normalisation.
 */
package com.oplus.tool.trackinglib

class OpTrackerMaker {
    var op: OpType = OpType.OTHERS
    var opTime: String = ""
    var opPath: String = ""
    var dirPath: String = ""
    var tgtDirPath: String = ""
    var mediaType: MediaType = MediaType.MEDIA_TYPE_NONE
    var filePathList: List<String> = emptyList()

    class Builder {
        private var op: OpType = OpType.OTHERS
        private var opTime: String = ""
        private var opPath: String = ""
        private var dirPath: String = ""
        private var tgtDirPath: String = ""
        private var mediaType: MediaType = MediaType.MEDIA_TYPE_NONE
        private var filePathList: List<String> = emptyList()

        fun setOp(op: OpType): Builder {
            this.op = op
            return this
        }

        fun setOpTime(opTime: String): Builder {
            this.opTime = opTime
            return this
        }

        fun setOpPath(opPath: String): Builder {
            this.opPath = opPath
            return this
        }

        fun setDirPath(dirPath: String): Builder {
            // Guarantees a trailing slash, e.g. "DCIM/Camera" becomes "DCIM/Camera/" while "DCIM/"
            // is kept as is; an empty input becomes "/".
            this.dirPath = if (dirPath.endsWith("/")) dirPath else "$dirPath/"
            return this
        }

        fun setTgtPath(tgtDirPath: String): Builder {
            this.tgtDirPath = if (tgtDirPath.endsWith("/")) tgtDirPath else "$tgtDirPath/"
            return this
        }

        fun setMediaType(mediaType: MediaType): Builder {
            this.mediaType = mediaType
            return this
        }

        fun setFilePaths(filePathList: List<String>): Builder {
            this.filePathList = filePathList
            return this
        }

        fun build(): OpTrackerMaker {
            val opTrackerMaker = OpTrackerMaker()
            opTrackerMaker.op = this.op
            opTrackerMaker.opTime = this.opTime
            opTrackerMaker.opPath = this.opPath
            opTrackerMaker.dirPath = this.dirPath
            opTrackerMaker.tgtDirPath = this.tgtDirPath
            opTrackerMaker.mediaType = this.mediaType
            // The list reference is shared, not copied, so a mutable list changed later by the
            // caller shows through in the built object.
            opTrackerMaker.filePathList = this.filePathList
            return opTrackerMaker
        }
    }
}
