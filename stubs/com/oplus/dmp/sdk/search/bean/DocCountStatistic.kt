// Stand-in for the search SDK's statistician that asks the service for the number of matching documents of an
// index (the index name goes in param).
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
class DocCountStatistic : Statistician()
