package com.oplus.aiunit.vision
