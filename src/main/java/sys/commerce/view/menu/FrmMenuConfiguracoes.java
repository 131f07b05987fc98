/*
 * Builds the settings submenu: ten rows on the shared menu layout whose positions drive a switch.
 * The switch opens the info and access-config screens, confirms and runs a database reset, shows
 * an about dialog, opens the app's store page, emails the sync log, or runs a local backup or
 * restore. Backup and restore both create the backup folder if it is absent, then hand a new
 * DBHelper to LocalBackup. Session data from Sessao is read only while composing the log email. As
 * in the other menus, the back key is ignored and only the header button closes the screen.
 */
package sys.commerce.view.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import model.business.menu.OpcoesMenu;
import model.business.usuario.Sessao;

import sys.adapter.OpcoesMenuAdapter;
import sys.commerce.R;
import sys.commerce.view.config.FrmConfiguracao;
import sys.commerce.view.info.FrmInfoEmpresa;
import sys.commerce.view.info.FrmInfoSistema;
import sys.commerce.view.info.FrmInfoVendedor;
import sys.commerce.view.sync.Processo;
import sys.offline.dao.db.DBHelper;
import sys.offline.dao.db.LocalBackup;
import sys.util.FuncoesAndroid;
import sys.util.G;

@SuppressLint({"InflateParams", "InlinedApi"})
public class FrmMenuConfiguracoes extends Activity {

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
        txtTitle.setText("Menu >> Configurações");

        // Row order here is the contract for the switch below: index 0 is the first add and index
        // 9 the last.
        ArrayList<OpcoesMenu> lista = new ArrayList<OpcoesMenu>();
        lista.add(new OpcoesMenu(R.drawable.info_x128, "Info. Empresa"));
        lista.add(new OpcoesMenu(R.drawable.info_x128, "Info. Vendedor"));
        lista.add(new OpcoesMenu(R.drawable.info_x128, "Info. Sistema"));
        lista.add(new OpcoesMenu(R.drawable.configuracion_x128, "Configurações de Acesso"));
        lista.add(new OpcoesMenu(R.drawable.reset_x128, "Restaurar\n(Zerar Base de Dados)"));
        lista.add(new OpcoesMenu(R.drawable.sitios_x128, "Sobre"));
        lista.add(new OpcoesMenu(R.drawable.update_x128, "Atualização do Aplicativo \n (Play Store)"));
        lista.add(new OpcoesMenu(R.drawable.error_x64, "Enviar Log de Sincronia"));
        lista.add(new OpcoesMenu(R.drawable.backup_restore_x64, "Efetuar Backup (inTest)"));
        lista.add(new OpcoesMenu(R.drawable.backup_restore_x64, "Efetuar Restore (inTest)"));

        listMenu = (ListView) findViewById(R.id.listMenu);
        listMenu.setAdapter(new OpcoesMenuAdapter(this, lista));
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(FrmMenuConfiguracoes.this, FrmInfoEmpresa.class));
                        break;
                    case 1:
                        startActivity(new Intent(FrmMenuConfiguracoes.this, FrmInfoVendedor.class));
                        break;
                    case 2:
                        startActivity(new Intent(FrmMenuConfiguracoes.this, FrmInfoSistema.class));
                        break;
                    case 3:
                        Intent i = new Intent(FrmMenuConfiguracoes.this, FrmConfiguracao.class);
                        // The flag "1" travels as an extra to the configuration screen.
                        i.putExtra("flag", "1");
                        startActivity(i);
                        break;
                    case 4: {
                        // The reset clears the database, so it runs only after the user picks
                        // "Sim". "Nao" has no listener and just dismisses the dialog.
                        AlertDialog.Builder msg = new AlertDialog.Builder(FrmMenuConfiguracoes.this);
                        msg.setMessage("Efetuar a restauração do sistema?\nObs: Este procedimento irá zerar a base de dados do sistema, mantendo apenas as configurações de acesso.");
                        msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Processo is built with this activity, and all three setters are
                                // called before execute() so their values are in place when it
                                // runs.
                                Processo processo = new Processo(FrmMenuConfiguracoes.this);
                                processo.setLoadEmpresa(true);
                                processo.setCloseActivityOnPostExecute(true);
                                processo.setDefaultInitConfig(true);
                                processo.execute();
                            }
                        });
                        msg.setNegativeButton("Nao", null);
                        msg.show();
                        break;
                    }
                    case 5:
                        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The view is inflated with no parent because the dialog hosts it. A null
                        // parent is what the InflateParams lint check flags, and the class-level
                        // annotation silences that check.
                        View v1 = inflater.inflate(R.layout.frm_info, null);
                        AlertDialog.Builder info = new AlertDialog.Builder(FrmMenuConfiguracoes.this);
                        info.setView(v1);
                        // The dialog is not cancelable, so back or outside taps do not close it;
                        // only OK does.
                        info.setCancelable(false);
                        info.setPositiveButton("OK", null);
                        info.setNegativeButton(null, null);
                        info.show();
                        break;
                    case 6:
                        FuncoesAndroid.openWebPage(FrmMenuConfiguracoes.this, "https://play.google.com/store/apps/details?id=sys.commerce");
                        break;
                    case 7:
                        try {
                            // Each Sessao getter is dereferenced without checks. If the session
                            // lacks a company, user or employee, the resulting exception lands in
                            // the catch below and is shown as an error message.
                            final String subject = "LOG Sincronia SysMobileApp - " + Sessao.getEmpresaLogada().getNomeRazao() + " - CNPJ: " + Sessao.getEmpresaLogada().getCnpj() + " | " + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeRazao();

                            Intent emailActivity = new Intent(Intent.ACTION_SEND);
                            emailActivity.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            emailActivity.setType("message/rfc822");
                            // The company email becomes the recipient only when it is set;
                            // otherwise the user fills it in the mail app. The CC is always added.
                            if (Sessao.getEmpresaLogada().getEmail() != null) {
                                emailActivity.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Sessao.getEmpresaLogada().getEmail()});
                            }
                            emailActivity.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                            emailActivity.putExtra(Intent.EXTRA_CC, new String[]{"app@suporte.example"});

                            String msg = "";
                            msg += "\n" + "Log de sincronia.";
                            msg += "\n" + "Documento em Anexo.";
                            msg += "\n";
                            msg += "\n" + " Empresa: " + Sessao.getEmpresaLogada().getNomeFant();
                            msg += "\n" + " Usuário: " + Sessao.getUsuarioLogado();
                            msg += "\n";
                            msg += "\n";
                            msg += "\n";

                            emailActivity.putExtra(android.content.Intent.EXTRA_TEXT, msg);

                            // The log is looked up as LOG_SYNC.TXT inside G.DIR_LOG; when the file
                            // is missing, the mail goes out without an attachment.
                            File myFile = new File(G.DIR_LOG.getPath() + "/" + "LOG_SYNC" + ".TXT");
                            if (myFile.exists()) {
                                emailActivity.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + myFile.getAbsolutePath()));
                            }

                            // A chooser lets the user pick the mail app, and finish() then closes
                            // this menu right after the chooser is launched.
                            startActivity(Intent.createChooser(emailActivity, "Selecione o provedor de e-mail :"));
                            finish();
                        } catch (Exception ex) {
                            G.msgErro(FrmMenuConfiguracoes.this, ex.getMessage());
                        }
                        break;
                    case 8:
                        backupSis();
                        break;
                    case 9:
                        restoreSis();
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

    // Restores the database from the G.DIR_BACKUP folder, creating that folder first. mkdir
    // creates only the last level of the path.
    protected void restoreSis() {
        if (!G.DIR_BACKUP.exists()) {
            G.DIR_BACKUP.mkdir();
        }

        DBHelper db = new DBHelper(getApplicationContext());
        new LocalBackup(this).performRestore(db, G.DIR_BACKUP);
    }

    private void backupSis() {
        if (!G.DIR_BACKUP.exists()) {
            G.DIR_BACKUP.mkdir();
        }

        // Backup receives the folder path as a string ending in the separator, while restore is
        // given the File itself.
        String outFileName = G.DIR_BACKUP.getAbsolutePath() + File.separator;

        DBHelper db = new DBHelper(getApplicationContext());
        new LocalBackup(this).performBackup(db, outFileName);

    }

    // The back key is swallowed; the only exit is fechar() through btnMenu.
    @Override
    public void onBackPressed() {
    }

    public void fechar() {
        finish();
    }
}
