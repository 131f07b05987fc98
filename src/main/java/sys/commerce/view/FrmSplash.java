/*
 * Startup screen that prepares the app and decides whether the user goes to login or to
 * configuration. onCreate relaxes StrictMode and requests runtime permissions on Android M and
 * later, then calls initApp either directly or from the permission result callback. initApp runs a
 * SendTask that creates working directories, checks the network, copies saved preferences into
 * Sessao and then looks up the configured company and employee in the offline database. The static
 * Sessao._initApp flag keeps the task from running twice. The order matters because the offline
 * lookup reads the CNPJ and CPF that the preference step puts into Sessao.
 */
package sys.commerce.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.widget.TextView;

import java.lang.reflect.Method;

import model.business.empresa.Empresa;
import model.business.entidade.ViewEntidade;
import model.business.parametros.ParamDAV;
import model.business.parametros.ParamFinanceiro;
import model.business.parametros.ParamGeral;
import model.business.parametros.Parametros;
import model.business.usuario.Sessao;

import sys.Dispositivo;
import sys.commerce.R;
import sys.commerce.view.config.FrmConfiguracao;
import sys.gps.GPSFacade;
import sys.offline.dao.EmpresaDB;
import sys.offline.dao.FuncionarioDB;
import sys.offline.dao.ParamDAVDB;
import sys.offline.dao.ParamFinanceiroDB;
import sys.offline.dao.ParamGeralDB;
import sys.util.DroidUtil;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.SendTask;

@SuppressLint("NewApi")
public class FrmSplash extends Activity {
    private TextView txtStatus = null;

    // ██████████████████████████████████████████████████████████████████████████████████████████ //
    // ████     Overrides                                                                    ████ //
    // ██████████████████████████████████████████████████████████████████████████████████████████ //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_splash);

        // Permitting everything on the main thread lets later code do disk and network work
        // without StrictMode penalties, and the VM policy is replaced with an empty one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // This is called by reflection because the method is not part of the public SDK.
                // On Android N and later it stops file URIs shared in intents from raising an
                // exception; if the call fails, the error is only logged.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The flag is reset on every creation of this screen so that a fresh launch runs the
        // startup task again.
        FuncoesAndroid.setContext(this);
        Sessao._initApp = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 is not checked later: onRequestPermissionsResult continues startup
            // whatever the user grants or denies.
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.BLUETOOTH,
            }, 0);
        } else {
            initApp();
        }
    }

    private void initApp() {
        initComponents();

        // _initApp becomes true in onPreExecute, so a second call to initApp, for example from
        // another permission result, does not start a second task.
        if (!Sessao._initApp) {
            SendTask task = new SendTask(FrmSplash.this, "Inicializando sistema.") {
                @Override
                protected void onPreExecute() {
                    Sessao._initApp = true;
                    GPSFacade.getInstance(FrmSplash.this);
                    // The terminal id and the IMEI both receive the same device id value.
                    Sessao.setIdTerminal(DroidUtil.getDeviceId(FrmSplash.this));
                    Sessao.setImei(DroidUtil.getDeviceId(FrmSplash.this));
                }

                @Override
                protected Integer doInBackground(Integer... params) {
                    // The steps run in a fixed order: preferences must be in Sessao before
                    // validaAcessoOffline reads the CNPJ and CPF from it.
                    synchronized (params) {
                        setMsg("Validando diretórios...");
                        validarDiretorios();

                        /*--------------------------------------------------------------*/
                        setMsg("Validando conexões de rede...");
                        // The network check is only reported as progress, and startup continues
                        // either way.
                        if (!FuncoesAndroid.TemConexao(getContext())) {
                            publishProgress("Sem Conexao de Rede!");
                        } else {
                            publishProgress("Conexão de Rede: OK!");
                        }

                    /*--------------------------------------------------------------*/
                        setMsg("Lendo configurações iniciais...");
                        carregarParametrosSistema();

                    /*--------------------------------------------------------------*/
                        setMsg("Validando disponibilidade de acesso offline...");
                        // 1 means both the company and the employee were found locally; every
                        // other outcome falls through to 0.
                        if (validaAcessoOffline()) {
                            return 1;
                        }
                    }
                    return 0;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // The splash finishes before the next screen starts, and NEW_TASK with
                    // CLEAR_TASK leaves that screen alone in its task. Result 1 opens login, and 0
                    // opens configuration with flag "0".
                    finish();
                    if (result == 1) {
                        Intent i = new Intent(getContext(), FrmLogin.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(getContext(), FrmConfiguracao.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("flag", "0");
                        startActivity(i);
                    }
                }
            };
            task.execute();
        }
    }

    // ██████████████████████████████████████████████████████████████████████████████████████████ //
    // ████     Procedimentos e Funções                                                       ████ //
    // ██████████████████████████████████████████████████████████████████████████████████████████ //
    protected void validarDiretorios() {
        // Creates each working directory that is missing and leaves existing ones as they are; the
        // results of mkdir are ignored.
        if (!G.DIR_APP.exists()) G.DIR_APP.mkdir();
        if (!G.DIR_TEMP.exists()) G.DIR_TEMP.mkdir();
        if (!G.DIR_UPDATE.exists()) G.DIR_UPDATE.mkdir();
        if (!G.DIR_DOC.exists()) G.DIR_DOC.mkdir();
        if (!G.DIR_LOG.exists()) G.DIR_LOG.mkdir();
        if (!G.DIR_PEDIDOS.exists()) G.DIR_PEDIDOS.mkdir();
        if (!G.DIR_BACKUP.exists()) G.DIR_BACKUP.mkdir();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Startup goes on after the permission dialog no matter which permissions were granted.
        initApp();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    private void initComponents() {
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setText("Inicializando sistema...");
        ((TextView) findViewById(R.id.txtSistema)).setText("SysCommerce");
        ((TextView) findViewById(R.id.txtSHouse)).setText("System Business Integration");
    }

    /**
     * Returns true only when both the company (by the session CNPJ) and the employee (by the
     * session CPF) exist in the local database. For example, if the company is found but no
     * employee is, the company and its parameters are still stored in Sessao, yet the method
     * returns false and the user goes to configuration. If a lookup throws, the finally block
     * closes all five DB helpers and the exception propagates into the task.
     */
    private boolean validaAcessoOffline() {
        Empresa empresa = null;
        ViewEntidade funcionario = null;

        EmpresaDB empresaDB = new EmpresaDB(this);
        FuncionarioDB funcionarioDB = new FuncionarioDB(this);
        ParamGeralDB paramGeralDB = new ParamGeralDB(this);
        ParamFinanceiroDB paramFinanceiroDB = new ParamFinanceiroDB(this);
        ParamDAVDB paramDAVDB = new ParamDAVDB(this);

        try {
            empresa = empresaDB.buscar(Sessao.getCnpjEmpresa());
            funcionario = funcionarioDB.buscar(Sessao.getCpfUsuario());
            if (empresa != null) {
                // General, financial and DAV parameters are loaded by company id and bundled into
                // Sessao before the company itself is set.
                Parametros parametros = new Parametros();
                parametros.setParamGeral((ParamGeral) paramGeralDB.get(empresa.getId()));
                parametros.setParamFinanceiro((ParamFinanceiro) paramFinanceiroDB.get(empresa.getId()));
                parametros.setParamDAV((ParamDAV) paramDAVDB.get(empresa.getId()));
                Sessao.setParametros(parametros);
            }
            if (empresa != null) {
                Sessao.setEmpresa(empresa);
            }
            if (funcionario != null) {
                Sessao.setFuncionario(funcionario);
            }
        } finally {
            empresaDB.close();
            funcionarioDB.close();
            paramGeralDB.close();
            paramFinanceiroDB.close();
            paramDAVDB.close();
        }

        boolean acessoOk = ((empresa != null) && (funcionario != null));
        if (acessoOk) {
            // These values repeat what the try block already stored, so Sessao holds both objects
            // whenever access is granted.
            Sessao.setEmpresa(empresa);
            Sessao.setFuncionario(funcionario);
        }
        return acessoOk;
    }

    public void carregarParametrosSistema() {
        // Copies each saved preference into Sessao. This must run before validaAcessoOffline,
        // which depends on the CNPJ and CPF set here.
        Sessao.setCnpjEmpresa(Dispositivo.getPrefs("KEY_CNPJ_EMPRESA"));
        Sessao.setCodEmpresa(Dispositivo.getIntPrefs("KEY_COD_EMPRESA"));
        Sessao.setCpfUsuario(Dispositivo.getPrefs("KEY_CPF_USUARIO"));
        Sessao.setCodUsuario(Dispositivo.getIntPrefs("KEY_COD_USUARIO"));
        Sessao.setServidor(Dispositivo.getPrefs("KEY_SERVIDOR"));
        Sessao.setServidorSec(Dispositivo.getPrefs("KEY_SERVIDOR_SEC"));
        Sessao.setPorta(Dispositivo.getPrefs("KEY_PORTA"));
        Sessao.setUsuarioLogado(Dispositivo.getPrefs("KEY_USUARIO"));
        Sessao.setSenhaUsuario(Dispositivo.getPrefs("KEY_SENHA"));
        Sessao.setGravaAcesso(Dispositivo.getBoolPrefs("KEY_GRAVA_ACESSO"));
    }
}
