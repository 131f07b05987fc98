/*
 * Shows the order submenu as three rows on the shared menu layout: list all orders, filter, and
 * issue a new order. A click switch maps row position to the screen to start, so the order of
 * lista and the cases must match. The back key is ignored, and the header button finishes this
 * activity to return.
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
import sys.commerce.view.consulta.FrmConsPedidos;
import sys.commerce.view.filtro.FrmFiltroPedido;
import sys.commerce.view.pedido.FrmCadPedido;
import sys.util.FuncoesAndroid;

public class FrmMenuPedido extends Activity {

    private ListView listMenu = null;
    private TextView txtTitle = null;
    private Button btnMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_menu);
        // FuncoesAndroid gets this activity as its context before the views are wired.
        FuncoesAndroid.setContext(this);
        initComponents();
    }

    private void initComponents() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Menu >> Pedido");

        ArrayList<OpcoesMenu> lista = new ArrayList<OpcoesMenu>();
        lista.add(new OpcoesMenu(R.drawable.pesquisa_x128, "Consultar\n(Listar Todos os Pedidos)"));
        lista.add(new OpcoesMenu(R.drawable.filter_data_x128, "Filtrar por..."));
        lista.add(new OpcoesMenu(R.drawable.add_x128, "Emitir Novo Pedido"));

        listMenu = (ListView) findViewById(R.id.listMenu);
        listMenu.setAdapter(new OpcoesMenuAdapter(this, lista));
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // 0 opens the order query, 1 the filter and 2 order entry; a position outside
                // these cases does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(FrmMenuPedido.this, FrmConsPedidos.class));
                        break;
                    case 1:
                        startActivity(new Intent(FrmMenuPedido.this, FrmFiltroPedido.class));
                        break;
                    case 2:
                        Intent i = new Intent(FrmMenuPedido.this, FrmCadPedido.class);
                        // The extra "oper" with the value "novo" is handed to the order entry
                        // screen along with the launch.
                        i.putExtra("oper", "novo");
                        startActivity(i);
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
     * The empty body swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Ends this activity. It is called from btnMenu's listener, the only exit path on this screen.
     */
    public void fechar() {
        finish();
    }
}
