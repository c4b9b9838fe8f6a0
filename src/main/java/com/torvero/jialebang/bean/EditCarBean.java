package com.torvero.jialebang.bean;

// Same {code,msg} reply as RegisterBean.
public class EditCarBean extends RegisterBean {
}
