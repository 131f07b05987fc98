/*
 * Registers launcher activities for four packages, plus one package with no activity, then taps
 * each entry of the other-tools menu and compares what it starts. After each tap, all queued
 * intents are drained. Each one is described by its data URI, by its class name when it targets
 * this app, or by the foreign package name. An entry that starts nothing or an extra intent
 * therefore fails.
 */
package sys.commerce.view.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.outros.FrmBuscaCEP;
import sys.commerce.view.outros.FrmPrevisaoTempo;
import sys.commerce.view.outros.FrmSimulaParcelas;
import sys.gps.GPSActivity;

public class FrmMenuOutrosTest extends TesteBase {

	/** Cada entrada abre seu app, pagina ou tela; pacote sem tela inicial ou camera fora do Android nao abre. */
	@Test
	public void entradasAbremAppsPaginasETelas() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Each package gets a ".Main" activity with a MAIN/LAUNCHER filter, so a launch lookup can
		// resolve it.
		for (String app : new String[] { "com.android.calculator2", "com.android.calendar", "com.android.camera2", "com.vendor.camera" }) {
			ComponentName c = new ComponentName(app, app + ".Main");
			pm.addActivityIfNotPresent(c);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(c, f);
		}
		// Installed without any activity: no entry may open this package, and none of the expected
		// values names it.
		PackageInfo semTela = new PackageInfo();
		semTela.packageName = "com.exemplo.calc.widget";
		semTela.applicationInfo = new ApplicationInfo();
		semTela.applicationInfo.packageName = semTela.packageName;
		pm.installPackage(semTela);
		FrmMenuOutros menu = abrir(FrmMenuOutros.class, null);
		ListView lista = menu.findViewById(R.id.listMenu);
		// The expected value per position is a package for an external app, a class name for this
		// app's screens, or a URL for web pages. The camera entry expects only
		// com.android.camera2, although com.vendor.camera is also launchable.
		String[] esperado = { "com.android.calculator2", "com.android.calendar", FrmSimulaParcelas.class.getName(),
				FrmBuscaCEP.class.getName(), "https://www.receita.fazenda.gov.br/Aplicacoes/SSL/ATCTA/CPF/ConsultaPublica.asp",
				"http://www.receita.fazenda.gov.br/PessoaJuridica/CNPJ/cnpjreva/Cnpjreva_Solicitacao.asp",
				"http://www2.correios.com.br/sistemas/rastreamento/", FrmPrevisaoTempo.class.getName(), "com.android.camera2",
				GPSActivity.class.getName() };
		for (int p = 0; p < esperado.length; p++) {
			lista.performItemClick(null, p, p);
			String abertos = "";
			// Keeps calling proximaTela until it returns null, joining every started intent with
			// commas.
			for (Intent i; (i = proximaTela(menu)) != null;)
				abertos += (abertos.isEmpty() ? "" : ",") + (i.getData() != null ? i.getDataString()
						: i.getComponent().getPackageName().equals(menu.getPackageName()) ? i.getComponent().getClassName()
								: i.getComponent().getPackageName());
			assertEquals("entrada " + p, esperado[p], abertos);
		}
	}
}
