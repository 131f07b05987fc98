/*
 * Holds a sales order header, its linked records and its item list, and recomputes the money
 * totals from the items. Setters for the linked objects swap null for a fresh empty instance,
 * except setFuncionario, which stores what it gets. The discount and surcharge setters record
 * whether the percentage or the value was entered last, and atualizaTotalizadores uses those flags
 * to derive the other figure before summing the total. Totals are stored rather than computed on
 * read, so atualizaTotalizadores has to run after items, freight, discount or surcharge change.
 */
package model.business.pedidoVenda;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import model.business.condicaoPagamento.CondicaoPagamento;
import model.business.entidade.ViewEntidade;
import model.business.tabelaPreco.TabelaPreco;
import model.business.tipoPagamento.TipoPagamento;

/**
 * Pedido de venda com os seus itens. Os objetos ligados nunca sao nulos (null do banco = objeto vazio).
 */
public class PedidoVenda {

	private int id;
	private int idOnline;
	private int idEmpresa;
	private int numero;
	private int serie;
	private int tipo;
	private Timestamp dtHrEmissao;
	private Timestamp dtHrPrevisaoEntrega;
	private ViewEntidade funcionario = new ViewEntidade();
	private ViewEntidade cliente = new ViewEntidade();
	private ViewEntidade transportadora = new ViewEntidade();
	private TabelaPreco tabPreco = new TabelaPreco();
	private TipoPagamento tipoPagto = new TipoPagamento();
	private CondicaoPagamento condPagto = new CondicaoPagamento();
	private ClassificacaoPedido classPedido = new ClassificacaoPedido();
	private int tipoEntrega;
	private int tipoFrete;
	private double vlProdutos;
	private double vlFrete;
	private double pcDesconto;
	private double vlDesconto;
	private double pcAcrescimo;
	private double vlAcrescimo;
	/**
	 * Derived field, overwritten by atualizaTotalizadores; a value set through setVlTotal lasts
	 * only until the next recalculation.
	 */
	private double vlTotal;
	private String obs = "";
	private int negociado;
	private int sincronizado;
	private int status;
	/**
	 * setItems replaces this list with a new ArrayList copy; a null argument makes that copy
	 * constructor throw NullPointerException.
	 */
	private ArrayList<PedidoVendaItem> items = new ArrayList<PedidoVendaItem>();

	// desconto/acrescimo informado por ultimo: true = percentual, false = valor
	private transient boolean descontoPorPercentual;
	/**
	 * Being transient, these flags are skipped by serializers that honour the modifier. An order
	 * rebuilt that way has both set to false, so the next recalculation takes the stored values as
	 * entered and derives the percentages.
	 */
	private transient boolean acrescimoPorPercentual;

	public PedidoVenda() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdOnline() {
		return idOnline;
	}

	public void setIdOnline(int idOnline) {
		this.idOnline = idOnline;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public int getSerie() {
		return serie;
	}

	public void setSerie(int serie) {
		this.serie = serie;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public Timestamp getDtHrEmissao() {
		return dtHrEmissao;
	}

	public void setDtHrEmissao(Timestamp dtHrEmissao) {
		this.dtHrEmissao = dtHrEmissao;
	}

	public Timestamp getDtHrPrevisaoEntrega() {
		return dtHrPrevisaoEntrega;
	}

	public void setDtHrPrevisaoEntrega(Timestamp dtHrPrevisaoEntrega) {
		this.dtHrPrevisaoEntrega = dtHrPrevisaoEntrega;
	}

	public ViewEntidade getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(ViewEntidade funcionario) {
		this.funcionario = funcionario;
	}

	public ViewEntidade getCliente() {
		return cliente;
	}

	public void setCliente(ViewEntidade cliente) {
		// Null is replaced by a new empty ViewEntidade, so getCliente().getId() never throws.
		this.cliente = cliente != null ? cliente : new ViewEntidade();
	}

	public ViewEntidade getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(ViewEntidade transportadora) {
		this.transportadora = transportadora != null ? transportadora : new ViewEntidade();
	}

	public TabelaPreco getTabPreco() {
		return tabPreco;
	}

	public void setTabPreco(TabelaPreco tabPreco) {
		this.tabPreco = tabPreco != null ? tabPreco : new TabelaPreco();
	}

	public TipoPagamento getTipoPagto() {
		return tipoPagto;
	}

	public void setTipoPagto(TipoPagamento tipoPagto) {
		this.tipoPagto = tipoPagto != null ? tipoPagto : new TipoPagamento();
	}

	public CondicaoPagamento getCondPagto() {
		return condPagto;
	}

	public void setCondPagto(CondicaoPagamento condPagto) {
		this.condPagto = condPagto != null ? condPagto : new CondicaoPagamento();
	}

	public ClassificacaoPedido getClassPedido() {
		return classPedido;
	}

	public void setClassPedido(ClassificacaoPedido classPedido) {
		this.classPedido = classPedido != null ? classPedido : new ClassificacaoPedido();
	}

	public int getTipoEntrega() {
		return tipoEntrega;
	}

	public void setTipoEntrega(int tipoEntrega) {
		this.tipoEntrega = tipoEntrega;
	}

	public int getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(int tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	public double getVlProdutos() {
		return vlProdutos;
	}

	public void setVlProdutos(double vlProdutos) {
		this.vlProdutos = vlProdutos;
	}

	public double getVlFrete() {
		return vlFrete;
	}

	public void setVlFrete(double vlFrete) {
		this.vlFrete = vlFrete;
	}

	public double getPcDesconto() {
		return pcDesconto;
	}

	public void setPcDesconto(double pcDesconto) {
		this.pcDesconto = pcDesconto;
		// Marks the percentage as the entered figure; vlDesconto is derived from it at the next
		// atualizaTotalizadores.
		descontoPorPercentual = true;
	}

	public double getVlDesconto() {
		return vlDesconto;
	}

	public void setVlDesconto(double vlDesconto) {
		this.vlDesconto = vlDesconto;
		// Marks the value as entered, so pcDesconto becomes the derived figure.
		descontoPorPercentual = false;
	}

	public double getPcAcrescimo() {
		return pcAcrescimo;
	}

	public void setPcAcrescimo(double pcAcrescimo) {
		this.pcAcrescimo = pcAcrescimo;
		// Percentage entered: vlAcrescimo is derived on recalculation.
		acrescimoPorPercentual = true;
	}

	public double getVlAcrescimo() {
		return vlAcrescimo;
	}

	public void setVlAcrescimo(double vlAcrescimo) {
		this.vlAcrescimo = vlAcrescimo;
		// Value entered: pcAcrescimo is derived on recalculation.
		acrescimoPorPercentual = false;
	}

	public double getVlTotal() {
		return vlTotal;
	}

	public void setVlTotal(double vlTotal) {
		this.vlTotal = vlTotal;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public int getNegociado() {
		return negociado;
	}

	public void setNegociado(int negociado) {
		this.negociado = negociado;
	}

	public int getSincronizado() {
		return sincronizado;
	}

	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<PedidoVendaItem> getItems() {
		return items;
	}

	public void setItems(List<PedidoVendaItem> items) {
		// Copies into a new ArrayList, so later adds or removals on the caller's list do not reach
		// this order; the item objects themselves stay shared.
		this.items = new ArrayList<PedidoVendaItem>(items);
	}

	/** Numero/serie do pedido. */
	public String getStrNumSer() {
		// Example: numero 120, serie 1 gives "120/1".
		return numero + "/" + serie;
	}

	/** Situacao: 0 aberto, 1 faturado, 2 cancelado. */
	public String getStrStatus() {
		switch (status) {
		case 0:
			return "ABERTO";
		case 1:
			return "FATURADO";
		case 2:
			return "CANCELADO";
		default:
			// Unknown codes fall back to the number itself, e.g. 5 gives "5".
			return String.valueOf(status);
		}
	}

	/**
	 * Recalcula os totais: produtos (itens nao cancelados), desconto e acrescimo (pelo valor ou pelo
	 * percentual, o que foi informado por ultimo; o outro e derivado), frete e total.
	 */
	public void atualizaTotalizadores() {
		double soma = 0;
		// Only items whose cancelado flag is not 1 count, each contributing getTotalParcial.
		for (PedidoVendaItem item : getItems())
			if (item.getCancelado() != 1)
				soma += item.getTotalParcial();
		// Rounded first, so discount and surcharge are derived from the same two-decimal base that
		// is stored.
		vlProdutos = arredonda(soma);

		// Example: vlProdutos 200 with percentage 5 entered last gives vlDesconto 10.00; with
		// value 15 entered last instead, pcDesconto becomes 7.5. With no products the percentage
		// is forced to 0 to avoid dividing by zero, and the entered value is kept.
		if (descontoPorPercentual)
			vlDesconto = arredonda(vlProdutos * pcDesconto / 100);
		else
			pcDesconto = vlProdutos > 0 ? arredonda(vlDesconto / vlProdutos * 100) : 0;

		// Same rule for the surcharge, e.g. vlProdutos 200 with vlAcrescimo 4 entered last gives
		// pcAcrescimo 2.0.
		if (acrescimoPorPercentual)
			vlAcrescimo = arredonda(vlProdutos * pcAcrescimo / 100);
		else
			pcAcrescimo = vlProdutos > 0 ? arredonda(vlAcrescimo / vlProdutos * 100) : 0;

		// Freight is added after discount and surcharge and is not part of their base, e.g. 200 -
		// 10 + 4 + 25 gives 219.00.
		vlTotal = arredonda(vlProdutos - vlDesconto + vlAcrescimo + vlFrete);
	}

	private static double arredonda(double valor) {
		// Rounds to cents by scaling by 100 and using Math.round, which rounds halves up, e.g.
		// 10.456 becomes 1045.6, then 1046, then 10.46.
		return Math.round(valor * 100) / 100.0;
	}

	/**
	 * Identity is id alone; orders still at id 0 all compare equal.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PedidoVenda && ((PedidoVenda) o).id == id;
	}
}
