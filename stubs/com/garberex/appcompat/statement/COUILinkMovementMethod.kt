// Stand-in for the outside UI library's link movement: the platform LinkMovementMethod.
package com.garberex.appcompat.statement

import android.text.method.LinkMovementMethod

object COUILinkMovementMethod : LinkMovementMethod()
