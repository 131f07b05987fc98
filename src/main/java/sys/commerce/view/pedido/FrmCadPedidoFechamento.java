/*
 * Builds the closing tab of an order form: payment type, payment condition and the amounts.
 * initComponents stores the widgets in static fields of FrmCadPedido and fills them from the
 * shared FrmCadPedido.pedidoVenda. The payment type and condition code fields are resolved through
 * FrmCadPedido.setTipoPagto and setCondPagto, either on focus loss or on Enter. Discount and
 * surcharge each come as a value and a percent. When one of these four fields loses focus, the
 * handler writes it into the order and calls setTotalizadores, which recomputes the totals and
 * rewrites every amount field. The search buttons open lookups through the parent ActivityGroup.
 */
package sys.commerce.view.pedido;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsCondPagto;
import sys.commerce.view.consulta.FrmConsTipoPagto;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.Tipo;

public class FrmCadPedidoFechamento extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_pedido_fechamento);
		initComponents();
	}
	
	/**
	 * Every discount and surcharge handler first requires a products value above zero. With zero
	 * products, only the field text is reset and the order's stored amounts are left as they were.
	 */
	private void initComponents() {
		FrmCadPedido.edtCodTipoPagto = (EditText) findViewById(R.id.edtCodTipoPagto);
		FrmCadPedido.edtTipoPagto = (EditText) findViewById(R.id.edtTipoPagto);
		FrmCadPedido.edtCodCondPagto = (EditText) findViewById(R.id.edtCodCondPagto);
		FrmCadPedido.edtCondPagto = (EditText) findViewById(R.id.edtCondPagto);
		FrmCadPedido.edtVlProdutos = (EditText) findViewById(R.id.edtVlProdutos);
		FrmCadPedido.edtVlDesconto = (EditText) findViewById(R.id.edtVlDesconto);
		FrmCadPedido.edtPcDesconto = (EditText) findViewById(R.id.edtPcDesconto);
		FrmCadPedido.edtPcAcrescimo = (EditText) findViewById(R.id.edtPcAcrescimo);
		FrmCadPedido.edtVlAcrescimo = (EditText) findViewById(R.id.edtVlAcrescimo);
		FrmCadPedido.edtVlTotal = (EditText) findViewById(R.id.edtVlTotal);
		
		FrmCadPedido.edtCodTipoPagto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					FrmCadPedido.setTipoPagto(FrmCadPedidoFechamento.this);
				}
			}
		});
		
		FrmCadPedido.edtCodCondPagto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					FrmCadPedido.setCondPagto(FrmCadPedidoFechamento.this);
				}
			}
		});
		
		FrmCadPedido.edtCodTipoPagto.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is handled once, on key up. Returning false keeps
				// default key handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					FrmCadPedido.setTipoPagto(FrmCadPedidoFechamento.this);
				}
				return false;
			}
		});
		
		FrmCadPedido.edtCodCondPagto.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					FrmCadPedido.setCondPagto(FrmCadPedidoFechamento.this);
				}
				return false;
			}
		});
		
		FrmCadPedido.edtVlDesconto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (FrmCadPedido.pedidoVenda.getVlProdutos() > 0) {
						double p = Funcoes.strToDouble(FrmCadPedido.edtVlDesconto.getText().toString());
						// The discount must be strictly below the products value. With products of
						// 100, a discount of 100 is rejected and 99.99 is accepted.
						if (p >= FrmCadPedido.pedidoVenda.getVlProdutos()) {
							G.msgErro(FrmCadPedidoFechamento.this, "O valor desconto é maior que o valor dos produtos.");
							FrmCadPedido.edtVlDesconto.setText("0,00");
							// the order drops its discount too, as the field shows
							FrmCadPedido.pedidoVenda.setVlDesconto(0.00);
							FrmCadPedido.pedidoVenda.setPcDesconto(0.00);
							setTotalizadores();
						} else {
							// A zero or negative value clears both the discount value and the
							// discount percent.
							if (p <= 0) {
								FrmCadPedido.pedidoVenda.setVlDesconto(0.00);
								FrmCadPedido.pedidoVenda.setPcDesconto(0.00);
							} else {
								// Only the value is stored. The percent field then shows whatever
								// the order holds after atualizaTotalizadores.
								FrmCadPedido.pedidoVenda.setVlDesconto(p);
							}
							setTotalizadores();
						}
					} else {
						G.msgErro(FrmCadPedidoFechamento.this, "O valor dos produtos está zerado.");
						FrmCadPedido.edtVlDesconto.setText("0,00");
					}
				}
			}
		});
		
		FrmCadPedido.edtPcDesconto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (FrmCadPedido.pedidoVenda.getVlProdutos() > 0) {
						double p = Funcoes.strToDouble(FrmCadPedido.edtPcDesconto.getText().toString());
						// Percent values up to and including 99.9 pass. For example, 100 is
						// rejected and both parts of the discount are cleared.
						if (p > 99.9) {
							G.msgErro(FrmCadPedidoFechamento.this, "O percentual de desconto é invalido. Informe um valor entre 0,01% até 99.9%.");
							FrmCadPedido.edtPcDesconto.setText("0,00");
							// the order drops its discount too, as the field shows
							FrmCadPedido.pedidoVenda.setVlDesconto(0.00);
							FrmCadPedido.pedidoVenda.setPcDesconto(0.00);
							setTotalizadores();
						} else {
							if (p <= 0) {
								FrmCadPedido.pedidoVenda.setVlDesconto(0.00);
								FrmCadPedido.pedidoVenda.setPcDesconto(0.00);
							} else {
								FrmCadPedido.pedidoVenda.setPcDesconto(p);
							}
							setTotalizadores();
						}
					} else {
						G.msgErro(FrmCadPedidoFechamento.this, "O valor dos produtos está zerado.");
						FrmCadPedido.edtPcDesconto.setText("0,00");
					}
				}
			}
		});
		
		FrmCadPedido.edtVlAcrescimo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (FrmCadPedido.pedidoVenda.getVlProdutos() > 0) {
						double p = Funcoes.strToDouble(FrmCadPedido.edtVlAcrescimo.getText().toString());
						// The surcharge has no upper limit: any positive value is stored as
						// entered, and zero or less clears both the value and the percent.
						if (p <= 0) {
							FrmCadPedido.pedidoVenda.setVlAcrescimo(0.00);
							FrmCadPedido.pedidoVenda.setPcAcrescimo(0.00);
						} else {
							FrmCadPedido.pedidoVenda.setVlAcrescimo(p);
						}
						setTotalizadores();
					} else {
						G.msgErro(FrmCadPedidoFechamento.this, "O valor dos produtos está zerado.");
						FrmCadPedido.edtVlAcrescimo.setText("0,00");
					}
				}
			}
		});
		
		FrmCadPedido.edtPcAcrescimo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (FrmCadPedido.pedidoVenda.getVlProdutos() > 0) {
						double p = Funcoes.strToDouble(FrmCadPedido.edtPcAcrescimo.getText().toString());
						if (p <= 0) {
							FrmCadPedido.pedidoVenda.setVlAcrescimo(0.00);
							FrmCadPedido.pedidoVenda.setPcAcrescimo(0.00);
						} else {
							FrmCadPedido.pedidoVenda.setPcAcrescimo(p);
						}
						setTotalizadores();
					} else {
						G.msgErro(FrmCadPedidoFechamento.this, "O valor dos produtos está zerado.");
						FrmCadPedido.edtPcAcrescimo.setText("0,00");
					}
				}
			}
		});
		
		FrmCadPedido.edtCodTipoPagto.setText(Funcoes.getFmtValue(Tipo.CODIGO, FrmCadPedido.pedidoVenda.getTipoPagto().getId()));
		FrmCadPedido.edtTipoPagto.setText(FrmCadPedido.pedidoVenda.getTipoPagto().getDescricao());
		FrmCadPedido.edtCodCondPagto.setText(Funcoes.getFmtValue(Tipo.CODIGO, FrmCadPedido.pedidoVenda.getCondPagto().getId()));
		FrmCadPedido.edtCondPagto.setText(FrmCadPedido.pedidoVenda.getCondPagto().getDescricao());
		
		// This must come after the views are bound above, since setTotalizadores writes into those
		// static fields.
		setTotalizadores();

		FuncoesAndroid.setReadOnly(FrmCadPedido.edtCodTipoPagto, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtCodCondPagto, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtVlAcrescimo, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtPcAcrescimo, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtVlDesconto, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtPcDesconto, FrmCadPedido.readonly);
	}

	/**
	 * Recomputes the totals first, then refreshes all six amount fields from the order. Being
	 * static, it uses the views last bound by initComponents. The percent fields are formatted
	 * with Tipo.MOEDA, like the money fields. setText does not fire the focus listeners, so
	 * refreshing does not start the handlers again.
	 */
	public static void setTotalizadores() {
		FrmCadPedido.pedidoVenda.atualizaTotalizadores();
		FrmCadPedido.edtVlProdutos.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getVlProdutos()));
		FrmCadPedido.edtPcDesconto.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getPcDesconto()));
		FrmCadPedido.edtVlDesconto.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getVlDesconto()));
		FrmCadPedido.edtPcAcrescimo.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getPcAcrescimo()));
		FrmCadPedido.edtVlAcrescimo.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getVlAcrescimo()));
		FrmCadPedido.edtVlTotal.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getVlTotal()));
	}
	
	/**
	 * super is not called, so Back does nothing on this tab.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Skipped on a read-only order. The parent ActivityGroup receives the result under
	 * SET_TIPO_PAGTO. No extras are sent.
	 */
	public void buscaTipoPagto(View v) {
		if (!FrmCadPedido.readonly) {
			Intent i = new Intent(this, FrmConsTipoPagto.class);
			((ActivityGroup) this.getParent()).startActivityForResult(i, FrmCadPedido.SET_TIPO_PAGTO);
		}
	}
	
	/**
	 * Same as buscaTipoPagto, using FrmConsCondPagto and SET_COND_PAGTO.
	 */
	public void buscaCondPagto(View v) {
		if (!FrmCadPedido.readonly) {
			Intent i = new Intent(this, FrmConsCondPagto.class);
			((ActivityGroup) this.getParent()).startActivityForResult(i, FrmCadPedido.SET_COND_PAGTO);
		}
	}
}
