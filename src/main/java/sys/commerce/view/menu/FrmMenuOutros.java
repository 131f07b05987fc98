/*
 * Runs the "other tools" submenu: ten rows on the shared menu layout, mapped by position to
 * actions. Four rows start in-app screens, and three open public lookup pages through
 * FuncoesAndroid.openWebPage. The remaining three search the installed packages by a name fragment
 * to launch a device calculator, calendar or camera app. The back key is ignored, and the header
 * button finishes the activity.
 */
package sys.commerce.view.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.business.menu.OpcoesMenu;

import sys.adapter.OpcoesMenuAdapter;
import sys.commerce.R;
import sys.commerce.view.outros.FrmBuscaCEP;
import sys.commerce.view.outros.FrmPrevisaoTempo;
import sys.commerce.view.outros.FrmSimulaParcelas;
import sys.gps.GPSActivity;
import sys.util.Const;
import sys.util.FuncoesAndroid;

public class FrmMenuOutros extends Activity {

    private ListView listMenu = null;
    private TextView txtTitle = null;
    private Button btnMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_menu);
        FuncoesAndroid.setContext(this);
        initComponents();
    }

    private void initComponents() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Menu >> Outros");

        // The index in this list equals the case number in the switch below.
        ArrayList<OpcoesMenu> lista = new ArrayList<OpcoesMenu>();
        lista.add(new OpcoesMenu(R.drawable.calc_x128, "Calculadora"));
        lista.add(new OpcoesMenu(R.drawable.calendar_x128, "Calendário"));
        lista.add(new OpcoesMenu(R.drawable.money_x128, "Simulador de Parcelas"));
        lista.add(new OpcoesMenu(R.drawable.mail_search_x128, "Consulta CEP"));
        lista.add(new OpcoesMenu(R.drawable.personal_info_x128, "Consulta CPF (Receita Fazenda)"));
        lista.add(new OpcoesMenu(R.drawable.personal_info_x128, "Consulta CNPJ (Receita Fazenda)"));
        lista.add(new OpcoesMenu(R.drawable.mail_old_x128, "Rastreamento dos Correios"));
        lista.add(new OpcoesMenu(R.drawable.climate_x128, "Previsão do Tempo"));
        lista.add(new OpcoesMenu(R.drawable.pasta_azul_x128, "Camera"));
        lista.add(new OpcoesMenu(R.drawable.map_x128, "Mapa - (GPS)"));

        listMenu = (ListView) findViewById(R.id.listMenu);
        listMenu.setAdapter(new OpcoesMenuAdapter(this, lista));
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                switch (position) {
                    case 0:
                        // Scans every installed package for "calc" in its lower-cased name, using
                        // the Const.LBR locale, and starts each match that has a launch intent.
                        // Two matches open two apps, and no match does nothing.
                        PackageManager pm = getPackageManager();
                        // GET_UNINSTALLED_PACKAGES widens the list to packages uninstalled with
                        // their data kept. The null check below skips any match without a launch
                        // intent.
                        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

                        for (PackageInfo pi : packs) {
                            if (pi.packageName.toLowerCase(Const.LBR).contains("calc")) {
                                Intent intent = pm.getLaunchIntentForPackage(pi.packageName);
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                        break;
                    case 1:
                        // This is the same scan as case 0, with "calendar" as the name fragment.
                        PackageManager pm1 = getPackageManager();
                        List<PackageInfo> packs1 = pm1.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

                        for (PackageInfo pi : packs1) {
                            if (pi.packageName.toLowerCase(Const.LBR).contains("calendar")) {
                                Intent intent = pm1.getLaunchIntentForPackage(pi.packageName);
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                        break;
                    case 2:
                        startActivity(new Intent(FrmMenuOutros.this, FrmSimulaParcelas.class));
                        break;
                    case 3:
                        startActivity(new Intent(FrmMenuOutros.this, FrmBuscaCEP.class));
                        break;
                    case 4:
                        // Cases 4 to 6 leave the app for web pages: CPF lookup, CNPJ lookup and
                        // postal tracking.
                        FuncoesAndroid.openWebPage(FrmMenuOutros.this, "https://www.receita.fazenda.gov.br/Aplicacoes/SSL/ATCTA/CPF/ConsultaPublica.asp");
                        break;
                    case 5:
                        FuncoesAndroid.openWebPage(FrmMenuOutros.this, "http://www.receita.fazenda.gov.br/PessoaJuridica/CNPJ/cnpjreva/Cnpjreva_Solicitacao.asp");
                        break;
                    case 6:
                        FuncoesAndroid.openWebPage(FrmMenuOutros.this, "http://www2.correios.com.br/sistemas/rastreamento/");
                        break;
                    case 7:
                        startActivity(new Intent(FrmMenuOutros.this, FrmPrevisaoTempo.class));
                        break;
                    case 8:
                        PackageManager pm8 = getPackageManager();
                        List<PackageInfo> packs8 = pm8.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

                        for (PackageInfo pi : packs8) {
                            // The name must contain both "camera" and "android". For example,
                            // "com.android.camera2" passes both tests and is launched, while a
                            // name with only "camera" is skipped.
                            if (pi.packageName.toLowerCase(Const.LBR).contains("camera") && pi.packageName.toLowerCase(Const.LBR).contains("android")) {
                                Intent intent = pm8.getLaunchIntentForPackage(pi.packageName);
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                        break;
                    case 9:
                        // The map row opens GPSActivity inside the app.
                        startActivity(new Intent(FrmMenuOutros.this, GPSActivity.class));
                        break;
                }
            }
        });

        btnMenu = (Button) findViewById(R.id.btnMenu);
        btnMenu.setText("Menu Principal");
        btnMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_x32, 0, 0, 0);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fechar();
            }
        });
    }

    /**
     * The back key does nothing; the exit is btnMenu.
     */
    @Override
    public void onBackPressed() {
    }

    public void fechar() {
        finish();
    }
}
