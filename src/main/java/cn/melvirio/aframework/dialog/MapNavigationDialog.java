/*
 * Bottom sheet of map choices. showMapNavigationDialog stores both endpoints and opens the sheet.
 * A click builds a view-intent URI for the chosen option and starts it. The first option sends
 * both origin and destination in a baidumap direction URI with driving mode; the second converts
 * only the destination and sends a geo URI.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;

/**
 * Offers the route from the first point to the second (bd09ll) and hands it to a map app.
 */
public class MapNavigationDialog extends BaseDialog {

    /**
     * These hold the last points shown until a choice is clicked.
     */
    private double fromLat, fromLng, toLat, toLng;
    private String fromAddress, toAddress;

    public MapNavigationDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_map_navigation, null);
        view.findViewById(R.id.tv_map_baidu).setOnClickListener(this);
        view.findViewById(R.id.tv_map_other).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    public void showMapNavigationDialog(double fromLat, double fromLng, String fromAddress,
                                        double toLat, double toLng, String toAddress) {
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.fromAddress = fromAddress;
        this.toLat = toLat;
        this.toLng = toLng;
        this.toAddress = toAddress;
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the choice is read, so every button, cancel included,
        // closes it.
        dismissDialog();
        String uri;
        if (v.getId() == R.id.tv_map_baidu) {
            // Locale.US keeps '.' as the decimal mark in %f, and Uri.encode escapes the names, so
            // spaces, '|' or '&' in an address cannot break the query.
            uri = String.format(Locale.US, "baidumap://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&coord_type=bd09ll&mode=driving",
                    fromLat, fromLng, Uri.encode(fromAddress), toLat, toLng, Uri.encode(toAddress));
        } else if (v.getId() == R.id.tv_map_other) {
            // Other map apps read gcj02: take off Baidu's offset.
            double x = toLng - 0.0065, y = toLat - 0.006;
            // The point is shifted, turned into polar form, and its radius and angle are nudged by
            // small sine and cosine terms; the next lines turn it back into latitude and
            // longitude.
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
            double lat = z * Math.sin(theta), lng = z * Math.cos(theta);
            // The point appears both as the target and as the position of the q label, which names
            // the pin; the origin is not sent.
            uri = String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", lat, lng, lat, lng, Uri.encode(toAddress));
        } else {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity is checked first because startActivity throws when no app handles the
        // intent; the toast is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            AtyUtils.showShort(context, "没有找到可以导航的地图应用", false);
        } else {
            context.startActivity(intent);
        }
    }
}
