/*
 * Runs the items tab of the order form on static state in FrmCadPedido. initComponents stores this
 * tab's views there, so the static methods here and FrmCadPedido can reach them. The code field
 * calls getItem, which loads the product into FrmCadPedido.produto and fills its labels, price and
 * a default quantity; edits of quantity or price refresh the subtotal through setParcial. addItem
 * checks product and quantity, appends a PedidoVendaItem with the next sequence and calls
 * atualizaItens, which rebinds the list and recomputes the totals. FrmCadPedido.pedidoVenda and
 * readonly must be set before this tab is created.
 */
package sys.commerce.view.pedido;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import model.business.pedidoVenda.PedidoVendaItem;
import model.business.produto.ViewProduto;

import sys.adapter.ItemsPedidoAdapter;
import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsProdutos;
import sys.offline.dao.ProdutoDB;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.Tipo;

/**
 * Items tab of the order form. The product is given by code (typed, from the catalogue or from the
 * barcode reader), then quantity, unit price and note; "Adicionar" puts the item in
 * pedidoVenda.getItems() and refreshes the totals. A tap on an item removes it.
 */
public class FrmCadPedidoItems extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_pedido_items);
		initComponents();
	}

	private void initComponents() {
		// These static references are replaced each time the tab is created and point at this
		// activity's views; getItem, setParcial and atualizaItens write through them.
		FrmCadPedido.edtCodProd = (EditText) findViewById(R.id.edtCodProd);
		FrmCadPedido.edtQtdProd = (EditText) findViewById(R.id.edtQtdProd);
		FrmCadPedido.edtVlUnitProd = (EditText) findViewById(R.id.edtVlUnitProd);
		FrmCadPedido.edtParcial = (EditText) findViewById(R.id.edtParcial);
		FrmCadPedido.edtComplemento = (EditText) findViewById(R.id.edtComplemento);
		FrmCadPedido.edtQtdPecas = (EditText) findViewById(R.id.edtQtdPecas);
		FrmCadPedido.edtPrecoTotal = (EditText) findViewById(R.id.edtPrecoTotal);
		FrmCadPedido.txtCodigo = (TextView) findViewById(R.id.txtCodigo);
		FrmCadPedido.txtGTIN = (TextView) findViewById(R.id.txtGTIN);
		FrmCadPedido.txtRef = (TextView) findViewById(R.id.txtRef);
		FrmCadPedido.txtDescricao = (TextView) findViewById(R.id.txtDescricao);
		FrmCadPedido.txtUnidade = (TextView) findViewById(R.id.txtUnidade);
		FrmCadPedido.txtEstoque = (TextView) findViewById(R.id.txtEstoque);
		FrmCadPedido.txtPreco = (TextView) findViewById(R.id.txtPreco);
		FrmCadPedido.txtMsg = (TextView) findViewById(R.id.txtMsg);
		FrmCadPedido.lvItems = (ListView) findViewById(R.id.lvItems);
		// Cleared so that addItem never reuses a product from an earlier tab instance and looks
		// the code up again.
		FrmCadPedido.produto = null;

		// Leaving the code field or pressing Enter looks the product up.
		FrmCadPedido.edtCodProd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus runs the lookup only in edit mode; a read-only order keeps its
				// labels as they are.
				if (!hasFocus && !FrmCadPedido.readonly) {
					getItem(FrmCadPedido.edtCodProd.getText().toString());
				}
			}
		});
		FrmCadPedido.edtCodProd.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key release runs the lookup, so one Enter press looks up once.
				// Returning false lets the field handle the key too.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					getItem(FrmCadPedido.edtCodProd.getText().toString());
				}
				return false;
			}
		});

		// Subtotal of the line follows quantity and unit price.
		TextWatcher parcial = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				setParcial();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
		// One watcher serves both fields: quantity 2 and unit price 10.5 give a subtotal of 21 in
		// the MOEDA format. getItem filling the price also fires it.
		FrmCadPedido.edtQtdProd.addTextChangedListener(parcial);
		FrmCadPedido.edtVlUnitProd.addTextChangedListener(parcial);

		// The scan starts on the parent (FrmCadPedido handles IDGETCODBARRAS).
		GApi.setBtCodBarras(this, (ImageButton) findViewById(R.id.btnBarCode));

		FrmCadPedido.lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, final int position, long id) {
				// A read-only order ignores taps, so no item can be removed.
				if (FrmCadPedido.readonly) {
					return;
				}
				// The dialog uses the hosting activity when this tab runs inside one; otherwise it
				// uses this activity.
				AlertDialog.Builder msg = new AlertDialog.Builder(getParent() != null ? getParent() : FrmCadPedidoItems.this);
				msg.setMessage("Remover este item do pedido?");
				msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// position is an index into getItems(), because atualizaItens builds the
						// adapter on that same list.
						FrmCadPedido.pedidoVenda.getItems().remove(position);
						// Rebinding after the removal keeps the list, the pieces and the total in
						// step with getItems().
						atualizaItens();
					}
				});
				msg.setNegativeButton("Não", null);
				msg.show();
			}
		});

		// Runs before the read-only flags are applied, so an existing order's items show in both
		// modes.
		atualizaItens();

		// Only these four fields are locked in read-only mode; the item list is guarded by the
		// readonly check in its click listener.
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtCodProd, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtQtdProd, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtVlUnitProd, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtComplemento, FrmCadPedido.readonly);
	}

	/**
	 * Looks the product up by its code or GTIN in the order's price table and shows it. An unknown
	 * code clears the product and says so in txtMsg.
	 */
	public static void getItem(String codigo) {
		// The static method has no activity of its own, so it takes the context of lvItems;
		// initComponents must have run first.
		ProdutoDB produtoDB = new ProdutoDB(FrmCadPedido.lvItems.getContext());
		try {
			// A null or blank code skips the query and clears the product, which the lines below
			// turn into empty labels and no message.
			FrmCadPedido.produto = (codigo == null || codigo.trim().length() == 0) ? null
					: produtoDB.buscar(codigo, ProdutoDB.TipoBuscaProduto.CODIGO, FrmCadPedido.pedidoVenda.getTabPreco());
		} finally {
			// Closed in finally, so a failing query still releases the DB before the exception
			// leaves getItem.
			produtoDB.close();
		}
		ViewProduto p = FrmCadPedido.produto;
		FrmCadPedido.txtCodigo.setText(p != null ? p.getCodigo() : "");
		FrmCadPedido.txtGTIN.setText(p != null ? p.getGtin() : "");
		FrmCadPedido.txtRef.setText(p != null ? p.getReferencia() : "");
		FrmCadPedido.txtDescricao.setText(p != null ? p.getDescricao() : "");
		FrmCadPedido.txtUnidade.setText(p != null ? p.getUnidade() : "");
		FrmCadPedido.txtEstoque.setText(p != null ? "Estoque: " + Funcoes.getFmtValue(Tipo.QTADE, p.getEstoque()) : "");
		FrmCadPedido.txtPreco.setText(p != null ? "Preço: " + Funcoes.getFmtValue(Tipo.MOEDA, p.getPreco()) : "");
		// The product's price goes into the editable unit price, which fires setParcial; an
		// unknown or blank code clears it.
		FrmCadPedido.edtVlUnitProd.setText(p != null ? Funcoes.getFmtValue(Tipo.MOEDA, p.getPreco()) : "");
		// A quantity already above zero is kept. An empty, zero or negative quantity becomes 1
		// once a product is found.
		if (p != null && Funcoes.strToDouble(FrmCadPedido.edtQtdProd.getText().toString()) <= 0) {
			FrmCadPedido.edtQtdProd.setText(Funcoes.getFmtValue(Tipo.QTADE, 1));
		}
		// Only a non-blank code that found nothing is reported. Blank input, such as addItem's
		// reset with "", clears the message.
		if (p == null && codigo != null && codigo.trim().length() > 0) {
			FrmCadPedido.txtMsg.setText("Produto não localizado: " + codigo.trim());
		} else {
			FrmCadPedido.txtMsg.setText("");
		}
	}

	private static void setParcial() {
		double parcial = Funcoes.strToDouble(FrmCadPedido.edtQtdProd.getText().toString())
				* Funcoes.strToDouble(FrmCadPedido.edtVlUnitProd.getText().toString());
		FrmCadPedido.edtParcial.setText(Funcoes.getFmtValue(Tipo.MOEDA, parcial));
	}

	/**
	 * Shows the order's items and refreshes the totals (pieces and products value).
	 */
	public static void atualizaItens() {
		// A new adapter over the live getItems() list, so list positions equal item indexes for
		// the removal listener.
		FrmCadPedido.lvItems.setAdapter(new ItemsPedidoAdapter(FrmCadPedido.lvItems.getContext(), R.layout.row_item_pedido,
				FrmCadPedido.pedidoVenda.getItems()));
		// Recomputes the order totals first, so getVlProdutos below reads the new value.
		FrmCadPedido.pedidoVenda.atualizaTotalizadores();
		double pecas = 0;
		for (PedidoVendaItem i : FrmCadPedido.pedidoVenda.getItems()) {
			// Cancelled items, with getCancelado() equal to 1, stay in the list but add no pieces:
			// quantities 2, 3 (cancelled) and 1 give 3.
			if (i.getCancelado() != 1) {
				pecas += i.getQtd();
			}
		}
		FrmCadPedido.edtQtdPecas.setText(Funcoes.getFmtValue(Tipo.QTADE, pecas));
		FrmCadPedido.edtPrecoTotal.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getVlProdutos()));
	}

	public void addItem(View v) {
		// A read-only order stops here with a message, before any lookup.
		if (FrmCadPedido.readonly) {
			G.msgErro(this, "Pedido de Venda em modo de visualização!");
			return;
		}
		// A scanned code only fills edtCodProd: the product is looked up here when needed.
		String codigo = FrmCadPedido.edtCodProd.getText().toString().trim();
		ViewProduto p = FrmCadPedido.produto;
		// The cached product is kept only if the trimmed code equals its code or GTIN. Otherwise
		// getItem runs now, for example after a new code was typed without leaving the field.
		if (p == null || !(codigo.equals(p.getCodigo()) || codigo.equals(p.getGtin()))) {
			getItem(codigo);
			p = FrmCadPedido.produto;
		}
		// Read after the possible lookup, because getItem may have just filled the price and a
		// default quantity of 1.
		double qtd = Funcoes.strToDouble(FrmCadPedido.edtQtdProd.getText().toString());
		double vlUnit = Funcoes.strToDouble(FrmCadPedido.edtVlUnitProd.getText().toString());
		// The product is checked before the quantity, and focus moves to the field that needs
		// correcting; a zero unit price is accepted.
		if (p == null) {
			G.msgErro(this, "Produto não informado!");
			FrmCadPedido.edtCodProd.requestFocus();
			return;
		}
		if (qtd <= 0) {
			G.msgErro(this, "Quantidade não informada!");
			FrmCadPedido.edtQtdProd.requestFocus();
			return;
		}

		// The next sequence is one above the highest in use, not the item count: sequences 1, 2
		// and 5 give 6, and an empty order gives 1, so removals never cause a repeat.
		int seq = 0;
		for (PedidoVendaItem i : FrmCadPedido.pedidoVenda.getItems()) {
			seq = Math.max(seq, i.getSeq());
		}
		FrmCadPedido.item = new PedidoVendaItem();
		FrmCadPedido.item.setSeq(seq + 1);
		FrmCadPedido.item.setIdProduto(p.getId());
		FrmCadPedido.item.setCodProduto(p.getCodigo());
		FrmCadPedido.item.setDescricao(p.getDescricao());
		FrmCadPedido.item.setUnidade(p.getUnidade());
		FrmCadPedido.item.setQtd(qtd);
		FrmCadPedido.item.setVlUnit(vlUnit);
		FrmCadPedido.item.setComplemento(FrmCadPedido.edtComplemento.getText().toString().trim());
		FrmCadPedido.pedidoVenda.getItems().add(FrmCadPedido.item);
		atualizaItens();

		// Ready for the next product.
		FrmCadPedido.edtCodProd.setText("");
		// Clearing the quantity fires setParcial, and getItem("") below clears the product, labels
		// and price without a query.
		FrmCadPedido.edtQtdProd.setText("");
		FrmCadPedido.edtComplemento.setText("");
		getItem("");
		// Focus returns to the code field for the next entry; leaving it later runs the lookup
		// again.
		FrmCadPedido.edtCodProd.requestFocus();
	}

	/** Catalogue of the order's price table; the code comes back to FrmCadPedido (ADD_ITEM). */
	public void buscaProduto(View v) {
		// Started through the hosting ActivityGroup so that FrmCadPedido receives the result; the
		// cast requires such a host. A read-only order does nothing.
		if (!FrmCadPedido.readonly) {
			((ActivityGroup) getParent()).startActivityForResult(getIntentProdutos(), FrmCadPedido.ADD_ITEM);
		}
	}

	/** Products this client bought before (ADD_ITEM_CLI). */
	public void buscaProdutoCliente(View v) {
		if (!FrmCadPedido.readonly) {
			// An id of zero or below means no client has been chosen yet, so there are no earlier
			// purchases to list.
			if (FrmCadPedido.pedidoVenda.getCliente().getId() <= 0) {
				G.msgErro(this, "Cliente não informado!");
				return;
			}
			Intent i = getIntentProdutos();
			i.putExtra("idCliente", FrmCadPedido.pedidoVenda.getCliente().getId());
			((ActivityGroup) getParent()).startActivityForResult(i, FrmCadPedido.ADD_ITEM_CLI);
		}
	}

	private Intent getIntentProdutos() {
		Intent i = new Intent(this, FrmConsProdutos.class);
		// Passes the "addItem" flag along with the order's price table id and description, the
		// same table that getItem searches.
		i.putExtra("addItem", "1");
		i.putExtra("idTabPreco", FrmCadPedido.pedidoVenda.getTabPreco().getId());
		i.putExtra("descTabPreco", FrmCadPedido.pedidoVenda.getTabPreco().getDescricao());
		return i;
	}

	/**
	 * The back key does nothing on this tab.
	 */
	@Override
	public void onBackPressed() {
		// desabilita o BACK nesta tela
	}
}
