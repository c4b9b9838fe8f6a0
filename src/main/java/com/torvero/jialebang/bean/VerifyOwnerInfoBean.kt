/*
 * Carries only a mobile string; as a plain class, equality is by identity.
 */
package com.torvero.jialebang.bean

class VerifyOwnerInfoBean(val mobile: String)
