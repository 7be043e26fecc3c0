/*
 * The same game screen, drawn on a hardware layer.
 */
package syronor.magitec.yakusai;

import android.content.Context;

/**
 * API 11以降用のゲーム画面(ハードウェアレイヤーで描画する)
 */
public class MainCanvas2 extends MainCanvas {
	public MainCanvas2(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}
}
