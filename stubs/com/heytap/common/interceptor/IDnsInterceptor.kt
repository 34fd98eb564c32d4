// Stand-in for the network SDK's DNS-source interceptor (white list, HTTP DNS).
package com.heytap.common.interceptor

interface IDnsInterceptor : ICommonInterceptor
