// A plain stand-in of the Baidu map SDK's OverlayOptions, written for this project.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
