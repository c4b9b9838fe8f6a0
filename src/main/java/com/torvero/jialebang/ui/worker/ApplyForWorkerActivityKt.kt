/*
 * Status codes that setStatus maps to the screen's four layouts.
 */
@file:JvmName("ApplyForWorkerActivityKt")

package com.torvero.jialebang.ui.worker

const val WORKER_STATUS_DEFAULT = 0
const val WORKER_STATUS_CHECKING = 1
const val WORKER_STATUS_PASS = 2
const val WORKER_STATUS_FAIL = 3
