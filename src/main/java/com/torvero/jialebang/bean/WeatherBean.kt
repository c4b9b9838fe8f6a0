/*
 * Holds one weather report as a data class; every field except alarm is a nullable String, so
 * readers must handle missing values.
 */
package com.torvero.jialebang.bean

data class WeatherBean(
        val air: String?,
        val air_level: String?,
        val air_pm25: String?,
        val air_tips: String?,
        val alarm: Alarm,
        val city: String?,
        val cityEn: String?,
        val cityid: String?,
        val country: String?,
        val countryEn: String?,
        val date: String?,
        val humidity: String?,
        val pressure: String?,
        val tem: String?,
        val tem1: String?,
        val tem2: String?,
        val update_time: String?,
        val visibility: String?,
        val wea: String?,
        val wea_img: String?,
        val week: String?,
        val win: String?,
        val win_meter: String?,
        val win_speed: String?
)
