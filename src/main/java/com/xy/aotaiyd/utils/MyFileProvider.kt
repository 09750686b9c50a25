/*
 * Subclasses androidx FileProvider unchanged, so every behavior is inherited.
 */
package com.xy.aotaiyd.utils

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider()
