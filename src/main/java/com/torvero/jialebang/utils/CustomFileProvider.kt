/*
 * Empty FileProvider subclass, so all content-URI file sharing behaviour is inherited unchanged.
 */
package com.torvero.jialebang.utils

import androidx.core.content.FileProvider

class CustomFileProvider : FileProvider()
