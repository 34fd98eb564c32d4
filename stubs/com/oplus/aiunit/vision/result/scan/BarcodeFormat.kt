// Stand-in for the AI vision SDK's code formats of a scan result.
package com.oplus.aiunit.vision.result.scan

enum class BarcodeFormat {
    QR_CODE, DATA_MATRIX, PDF_417, AZTEC, EAN_13, EAN_8, UPC_A, UPC_E, CODE_128, CODE_39, CODE_93, CODABAR, ITF, ERROR_FORMAT
}
