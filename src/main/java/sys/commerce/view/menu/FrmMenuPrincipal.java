/*
 * Main menu shown after login. It heads the screen with the logged-in company, the seller and a
 * network check, lists eight options, and opens the matching screen for each one. Creation starts
 * a server validation that receives the title and the progress bar. Every resume re-reads the
 * shared sync flag in Dispositivo to show or hide that bar. The back key does nothing here, so
 * leaving goes through the Fechar button, whose confirmation refuses to exit while the sync flag
 * is set and otherwise ends the whole process.
 */
package sys.commerce.view.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import model.business.menu.OpcoesMenu;
import model.business.tabelaPreco.TabelaPreco;
import model.business.usuario.Sessao;

import sys.Dispositivo;
import sys.adapter.OpcoesMenuAdapter;
import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsAgenda;
import sys.commerce.view.consulta.FrmConsProdutos;
import sys.commerce.view.sync.FrmSync;
import sys.commerce.view.sync.ProcessValServidor;
import sys.json.JsonUtil;
import sys.offline.dao.TabelaPrecoDB;
import sys.util.DroidUtil;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.WakeLocker;

public class FrmMenuPrincipal extends Activity {
	/**
	 * Created on first use by validarServer and then kept, so the same instance is reconfigured if
	 * validarServer runs again on this activity.
	 */
	public ProcessValServidor processValServidor = null;
	// ----------------------------------
	private ListView listMenu = null;
	private TextView txtTitle = null;
	private Button btnMenu = null;
	private ProgressBar progressBarSync = null;
	/**
	 * Kept as a field, not a local, because the selection dialog's callback reads it later by the
	 * chosen index.
	 */
	private ArrayList<Object> listaTabPreco = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_menu);
        
        // ------------------------
        FuncoesAndroid.setContext(this); // init contexto 

		initComponents();
	}
	
	private void initComponents() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);		
		// Sessao must already hold a logged-in company and seller, since both are dereferenced
		// here. The connectivity text reflects only the moment of creation; txtTitle is later
		// handed to processValServidor.
		txtTitle.setText( "Empresa: " + Sessao.getEmpresaLogada().getNomeFant()
				+ "\nUsuário: " + Sessao.getVendedorLogada().getNomeRazao()
				+ "\nStatus do Servidor: " + (JsonUtil.isConectado() ? "Conectividade de Rede = OK!" : "Conectividade de Rede = ???" ) ); 
		
		progressBarSync = (ProgressBar) findViewById(R.id.progressBarSync);
		
		// The switch in the click listener matches on list position, so adding, removing or
		// reordering entries here requires renumbering its cases to match.
		ArrayList<OpcoesMenu> lista = new ArrayList<OpcoesMenu>();
		lista.add(new OpcoesMenu( R.drawable.catalogo_x128, "Catalogo de Produtos"));
		lista.add(new OpcoesMenu( R.drawable.clientes_x128, "Carteira de Clientes"));
		lista.add(new OpcoesMenu( R.drawable.pasta_azul_x128, "Pedido de Venda"));
		lista.add(new OpcoesMenu( R.drawable.sync_x128, "Sincronização\n[Envio/Recebimento]"));
		lista.add(new OpcoesMenu( R.drawable.servicios_x128, "Configurações"));
		lista.add(new OpcoesMenu( R.drawable.agenda_x128, "Consulta Agendamento"));
		lista.add(new OpcoesMenu( R.drawable.pen_book_x128, "Agenda / Visitas"));
		lista.add(new OpcoesMenu( R.drawable.percentual_x128, "Utilitários"));
		
		listMenu = (ListView)findViewById(R.id.listMenu); 
		listMenu.setAdapter(new OpcoesMenuAdapter(this, lista));
		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				switch (position) {
                    case 0: // Catalogo de Produtos
                        // Price tables are reloaded on every tap, so a sync finished since
                        // creation is picked up. More than one table asks the user to choose,
                        // exactly one opens the catalog directly, and none shows an error.
                        listaTabPreco = new TabelaPrecoDB(FrmMenuPrincipal.this).getLista();
                        if (listaTabPreco.size() > 1) {
                            G.msgLista(FrmMenuPrincipal.this, Funcoes.ArrayObjectToStrArray(listaTabPreco),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which is used as an index into listaTabPreco, so the
                                            // labels passed to G.msgLista must keep the list's
                                            // order.
                                            TabelaPreco value = (TabelaPreco) listaTabPreco.get(which);
                                            Intent i = new Intent(FrmMenuPrincipal.this, FrmConsProdutos.class);
                                            i.putExtra("addItem", "0");
                                            i.putExtra("idTabPreco", value.getId());
                                            i.putExtra("descTabPreco", value.getDescricao());
                                            DroidUtil.startActivity(FrmMenuPrincipal.this, i, false);
                                        }
                                    });
                        } else if (listaTabPreco.size() == 1) {
                            // Same extras as the dialog branch: addItem "0" plus the table's id
                            // and description. Both branches must be changed together.
                            TabelaPreco value = (TabelaPreco) listaTabPreco.get(0);
                            Intent i = new Intent(FrmMenuPrincipal.this, FrmConsProdutos.class);
                            i.putExtra("addItem", "0");
                            i.putExtra("idTabPreco", value.getId());
                            i.putExtra("descTabPreco", value.getDescricao());
                            DroidUtil.startActivity(FrmMenuPrincipal.this, i, false);
                        } else {
                            G.msgErro(FrmMenuPrincipal.this, "Não foi possível localizar nenhuma Tabela de Preço." +
                                    "\nEfetue a sincronização de tabelas e valide seu acesso para com o sistema.");
                        }
                        break;
					case 1: // Carteira de Clientes
						DroidUtil.startActivity(FrmMenuPrincipal.this, new Intent(FrmMenuPrincipal.this, FrmMenuCliente.class), false);
						break;
				    case 2: // Pedido de Venda
					    DroidUtil.startActivity(FrmMenuPrincipal.this, new Intent(FrmMenuPrincipal.this, FrmMenuPedido.class), false);
					    break;
				    case 3: // Sincronização
					    DroidUtil.startActivity(FrmMenuPrincipal.this, new Intent(FrmMenuPrincipal.this, FrmSync.class), false);
					    break;
                    case 4: // Configurações
                        DroidUtil.startActivity(FrmMenuPrincipal.this, new Intent(FrmMenuPrincipal.this, FrmMenuConfiguracoes.class), false);
                        break;
                    case 5: // Consulta de Agendamento
                        DroidUtil.startActivity(FrmMenuPrincipal.this, new Intent(FrmMenuPrincipal.this, FrmConsAgenda.class), false);
                        break;
                    case 6: // Agenda / Visitas
                        DroidUtil.startActivity(FrmMenuPrincipal.this, new Intent(FrmMenuPrincipal.this, FrmMenuVisitas.class), false);
                        break;
				    case 7: // Utilitários
					    DroidUtil.startActivity(FrmMenuPrincipal.this, new Intent(FrmMenuPrincipal.this, FrmMenuOutros.class), false);
					    break;
				}
			}
		});
		
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setText("Fechar");
		btnMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exit_x32, 0, 0, 0); // left, top, right, bottom
		btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	fechar();
            }
        });
		
		// Runs last, after txtTitle and progressBarSync are assigned, because validarServer passes
		// both to processValServidor.
		validarServer();
	}

	// bloquear botão back (voltar)
	@Override
	public void onBackPressed() {
	}
	
	public void fechar() {
		AlertDialog.Builder msg = new AlertDialog.Builder( FrmMenuPrincipal.this );
		msg.setMessage("Fechar aplicação?");
		msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dispositivo._FLAG_SYNC is shared state. While it is set, the dialog closes and
				// the app stays open, so the user must try again after the sync ends.
				if (Dispositivo._FLAG_SYNC) {
					Toast.makeText(FrmMenuPrincipal.this, "Sincronia de dados em andamento...", Toast.LENGTH_LONG).show();
				} else {
					finish();					
					// finish alone would only close this activity; System.exit then ends the
					// process, taking any other activities still in the stack with it.
					System.exit(0);
				}
			}
		});
		// A null listener makes the No button just dismiss the dialog.
		msg.setNegativeButton("Nao", null);
		msg.show();
	}
	
	public void validarSync() {
		// Skips the update when the bar was not found or not yet assigned.
		if (progressBarSync != null) {
			if (Dispositivo._FLAG_SYNC) {
				progressBarSync.setVisibility(View.VISIBLE);
				progressBarSync.setIndeterminate(true);
			} else {
				progressBarSync.setVisibility(View.GONE);
			}
		}
	}
	
	protected void onResume() {
		Log.i("AppSYS", "onResume()");
		// Marks this activity as in the foreground in Dispositivo; onPause undoes it.
		Dispositivo.activityResumed();
		validarSync();
		// ------------------
		WakeLocker.acquire(this);
		super.onResume();
	}
	
	private void validarServer() {
		if (processValServidor == null)
			processValServidor = new ProcessValServidor();
		// ----------------------------------------------------
		processValServidor.setContext(Dispositivo.getContext());
		processValServidor.set_status(""); // limpar "status_json" atual..
		processValServidor.setPbProgresso(progressBarSync);
		processValServidor.setTvMsg(txtTitle);
		// Starts the check with the title and bar set above, which is why those setters come
		// first.
		processValServidor.execute();
	}
	
	protected void onPause() {
		Log.i("AppSYS", "onPause()");
		Dispositivo.activityPaused();
		super.onPause();
	}
	
	protected void onDestroy () {
		Log.i("AppSYS", "onDestroy()");
		WakeLocker.release();
		super.onDestroy();
	}
}
