package sys.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialogo de progresso do sistema (indeterminado, nao cancelavel).
 */
public class ProgressDialogCustom extends ProgressDialog {

	public ProgressDialogCustom(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(false);
	}
}
