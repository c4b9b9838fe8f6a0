// Stand-in for the Baidu Location SDK's Address.
package com.baidu.location;

public class Address {
    public final String country;
    public final String city;
    public final String address;

    Address(String country, String city, String address) {
        this.country = country;
        this.city = city;
        this.address = address;
    }
}
