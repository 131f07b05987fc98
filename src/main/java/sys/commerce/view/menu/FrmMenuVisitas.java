/*
 * Sub-menu for visit scheduling that reuses the main menu's frm_menu layout and OpcoesMenuAdapter
 * with two entries: list all schedule records, or register a new one. Each tap opens its screen
 * directly with startActivity. The back key is disabled, and the bottom button, relabelled Menu
 * Principal, closes this screen through fechar.
 */
package sys.commerce.view.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import model.business.menu.OpcoesMenu;

import sys.adapter.OpcoesMenuAdapter;
import sys.commerce.R;
import sys.commerce.view.agenda.FrmCadAgenda;
import sys.commerce.view.consulta.FrmConsAgenda;
import sys.util.FuncoesAndroid;

public class FrmMenuVisitas extends Activity {
	private ListView listMenu = null;
	private TextView txtTitle = null;
	private Button btnMenu = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_menu);
        
        // ------------------------
        FuncoesAndroid.setContext(this); // init contexto 

		initComponents();
	}
	
	private void initComponents() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		// Overwrites the shared layout's title, which the main menu fills with session data.
		txtTitle.setText( "Menu >> Visitas" ); 
		
		// Positions 0 and 1 in the switch below depend on this order.
		ArrayList<OpcoesMenu> lista = new ArrayList<OpcoesMenu>();
		lista.add(new OpcoesMenu( R.drawable.pesquisa_x128, "Consultar\n(Listar todos os Registros)"));
		lista.add(new OpcoesMenu( R.drawable.add_x128, "Cadastrar\nNovo Registro de Agenda"));
		
		listMenu = (ListView)findViewById(R.id.listMenu); 
		listMenu.setAdapter(new OpcoesMenuAdapter(this, lista));
		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				switch (position) {
                    case 0: // Consultar
                        startActivity(new Intent(FrmMenuVisitas.this, FrmConsAgenda.class));
                        break;
                    case 1: // Cadastrar Novo Registro
                        startActivity(new Intent(FrmMenuVisitas.this, FrmCadAgenda.class));
                        break;
				}
			}
		});
		
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setText("Menu Principal");
		btnMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_x32, 0, 0, 0); // left, top, right, bottom
		btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	fechar();
            }
        });
	}
	
	// bloquear botão back (voltar)
	@Override
	public void onBackPressed() { }
	
	public void fechar() {
		// Only finishes this activity, returning to the one below it in the back stack; unlike the
		// main menu's fechar, it asks nothing and does not end the process.
		finish();
	}
}
