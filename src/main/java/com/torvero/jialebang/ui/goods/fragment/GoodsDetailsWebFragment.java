package com.torvero.jialebang.ui.goods.fragment;

//商品详情
public class GoodsDetailsWebFragment {
}
