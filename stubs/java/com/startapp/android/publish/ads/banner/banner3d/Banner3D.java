// Stand-in for the StartApp ads SDK's 3D banner: an empty view that shows no ad; it lets the
// app's code run.
package com.startapp.android.publish.ads.banner.banner3d;

import android.content.Context;
import android.view.View;

public class Banner3D extends View {

    public Banner3D(Context context) {
        super(context);
    }

    // With no ad to show, the banner takes no height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
