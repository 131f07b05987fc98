/*
 * Checks that each kind of order filter (document, number, date range) reaches FrmConsPedidos with
 * its own tipoFiltro, and that the list it opens shows the right orders. Three orders are stored
 * first. listar then runs the produced intent and reads the order numbers back, so each assertion
 * covers both the intent and the query it drives.
 */
package sys.commerce.view.filtro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import model.business.pedidoVenda.PedidoVenda;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.consulta.FrmConsPedidos;

public class FrmFiltroPedidoTest extends TesteBase {

	/** Numeros dos pedidos que a lista mostra para o filtro recebido. */
	private static List<Integer> listar(Intent filtro) {
		// Opens the query screen with the filter's intent and waits until the adapter exists,
		// because the list is filled later. It then collects getNumero for every row in adapter
		// order.
		ListView lista = abrir(FrmConsPedidos.class, filtro).findViewById(R.id.listview);
		esperar(() -> lista.getAdapter() != null);
		List<Integer> n = new ArrayList<Integer>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			n.add(((PedidoVenda) lista.getItemAtPosition(i)).getNumero());
		return n;
	}

	@Test
	public void numeroClienteOuPeriodoVaoParaALista() throws Exception {
		prepararVendedor();
		// Order 41 belongs to customer 101, and orders 42 and 43 belong to customer 100. Orders 41
		// and 42 fall inside the month picked later and 43 falls just after it, so each filter
		// selects a different subset.
		gravarPedido(41, 101, "2025-05-01 00:00:00", "1002", 1.0, 7.99);
		gravarPedido(42, 100, "2025-05-31 23:59:59", "1002", 1.0, 7.99);
		gravarPedido(43, 100, "2025-06-01 08:00:00", "1002", 1.0, 7.99);
		FrmFiltroPedido tela = abrir(FrmFiltroPedido.class, new Intent());
		EditText numero = tela.findViewById(R.id.edtNumero), cpfCnpj = tela.findViewById(R.id.edtCpfCnpj);
		// Thirteen digits: validation fails with a message starting "CPF/CNPJ inválido", and no
		// screen opens.
		cpfCnpj.setText("4571239800012");
		tela.filtrar(null);
		assertTrue(mensagem().startsWith("CPF/CNPJ inválido"));
		assertNull(proximaTela(tela));

		cpfCnpj.setText("45712398000127");
		tela.filtrar(null);
		Intent i = proximaTela(tela);
		assertEquals(2, i.getIntExtra("tipoFiltro", 0));
		assertEquals("45.712.398/0001-27", i.getStringExtra("cpfCnpjCli"));
		// Only customer 100's orders are listed, 43 before 42, so the list runs newest first.
		assertEquals(List.of(43, 42), listar(i));

		// The document field still holds a valid value here, yet tipoFiltro comes out 1 and only
		// order 41 is listed, so the number wins over the document.
		numero.setText("41");
		tela.filtrar(null);
		i = proximaTela(tela);
		assertEquals(1, i.getIntExtra("tipoFiltro", 0));
		assertEquals(List.of(41), listar(i));

		// With both text fields empty, only the pickers remain. DatePicker months are zero-based,
		// so 4 selects the fifth month, and this yields tipoFiltro 3.
		numero.setText("");
		cpfCnpj.setText("");
		((DatePicker) tela.findViewById(R.id.edtDtIni)).updateDate(2025, 4, 1);
		((DatePicker) tela.findViewById(R.id.edtDtFim)).updateDate(2025, 4, 31);
		tela.filtrar(null);
		i = proximaTela(tela);
		assertEquals(3, i.getIntExtra("tipoFiltro", 0));
		assertEquals("01/05/2025", i.getStringExtra("dtIni"));
		// Order 42, stamped on the last second of the range's final day, is included, so the end
		// date covers that whole day. Order 43, on the next morning, is left out.
		assertEquals(List.of(42, 41), listar(i));
	}
}
