// Stand-in for uCrop's R (com.yalantis.ucrop): in a merged app every package's R.id.content is the app's R.id.content.
package com.yalantis.ucrop;

public final class R {
    public static final class id {
        public static final int content = com.torvero.jialebang.R.id.content;
    }
}
