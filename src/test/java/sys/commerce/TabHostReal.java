package sys.commerce;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * TabHost real no lugar do ShadowTabHost (que nao cria as abas): as abas abrem suas Activities pelo
 * LocalActivityManager, como no aparelho. Uso: @Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class,
 * TabHostReal.PaiReal.class }).
 */
@Implements(TabHost.class)
public class TabHostReal extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecReal {
	}

	/** startActivityNow consulta o sandbox de SDK com o contexto de sistema, nulo aqui. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SemSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** getParent() da aba = o ActivityGroup dela (o ShadowActivity so devolve o de setParent). */
	@Implements(Activity.class)
	public static class PaiReal extends ShadowActivity {
		@RealObject
		private Activity atividade;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(atividade, "mParent");
		}
	}
}
