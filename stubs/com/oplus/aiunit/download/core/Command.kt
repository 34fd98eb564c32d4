// Stand-in for the AI model download kit's listener commands.
package com.oplus.aiunit.download.core

enum class Command { QUERY, REGISTER, START }
