/*
 * Stores sales orders with their items and serves the queries used by sync and by the listings.
 * gravar writes the header and replaces all item rows in one transaction, choosing the local id by
 * number and series first; ler rebuilds the order, resolving each reference through its own DB
 * class and loading items through itens. getGeraNumero combines the seller counter in FUNCIONARIO
 * with numbers already saved. Pending orders are those with SINCRONIZADO=0, which setSincronizado
 * changes by local id.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import model.business.condicaoPagamento.CondicaoPagamento;
import model.business.entidade.ViewEntidade;
import model.business.pedidoVenda.ClassificacaoPedido;
import model.business.pedidoVenda.PedidoVenda;
import model.business.pedidoVenda.PedidoVendaItem;
import model.business.tabelaPreco.TabelaPreco;
import model.business.tipoPagamento.TipoPagamento;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Pedidos de venda (tabela PEDIDO_VENDA) e seus itens (PEDIDO_VENDA_ITEM). Pedidos gravados no
 * aparelho ficam com SINCRONIZADO=0 ate o servidor aceitar o envio.
 */
public class PedidoVendaDB extends DatabaseHandler {

	/**
	 * The item table name comes from the same SYS_DB enum that names the order table.
	 */
	private static final String ITENS = SYS_DB.PEDIDO_VENDA_ITEM.getTabela();

	public PedidoVendaDB(Context context) {
		super(context, SYS_DB.PEDIDO_VENDA);
		// Newest emission first; ID DESC orders rows that share the same emission value.
		ordem = "DT_HR_EMISSAO DESC, ID DESC";
	}

	/** Novo codigo local. */
	public int generateID() {
		// IFNULL gives 1 on an empty table; gaps are not reused, e.g. ids 3 and 7 give 8.
		return getInt("SELECT IFNULL(MAX(ID),0)+1 FROM " + tabela);
	}

	/**
	 * Proximo numero de pedido do vendedor (o numero so avanca depois de gravado). A sincronia pode
	 * voltar o numero ao do servidor antes de enviar os pedidos; um numero ja gravado na serie nao
	 * volta a ser usado (o pedido com o mesmo numero/serie seria substituido em gravar).
	 */
	public int getGeraNumero(int idFuncionario) {
		// If the seller has no FUNCIONARIO row, the subquery yields NULL, SERIE=NULL matches
		// nothing and IFNULL returns 0.
		int usado = getInt("SELECT IFNULL(MAX(NUMERO),0) FROM " + tabela + " WHERE SERIE=(SELECT SERIE_PEDIDO FROM "
				+ SYS_DB.FUNCIONARIO.getTabela() + " WHERE ID=?)", String.valueOf(idFuncionario));
		// Takes the larger of the stored counter and the highest saved number, then adds one:
		// counter 10 with 12 saved gives 13, counter 15 with 12 saved gives 16.
		return Math.max(new FuncionarioDB(context).getNumeroPedidoAtual(idFuncionario), usado) + 1;
	}

	/**
	 * Grava cabecalho e itens. O pedido com o mesmo numero/serie ja gravado e atualizado (mantendo o
	 * codigo local); senao e incluido pelo id, que recebe um codigo novo se faltar ou ja for de
	 * outro pedido.
	 */
	public boolean gravar(PedidoVenda pedido) {
		SQLiteDatabase db = getDb();
		// Header and items commit together; endTransaction without setTransactionSuccessful rolls
		// everything back.
		db.beginTransaction();
		try {
			// An order with the same number and series keeps its local id, so saving it again
			// updates it instead of duplicating it: if id 5 already holds 20/1, saving 20/1 reuses
			// 5 whatever id the object had.
			int id = getInt("SELECT ID FROM " + tabela + " WHERE NUMERO=? AND SERIE=?",
					String.valueOf(pedido.getNumero()), String.valueOf(pedido.getSerie()));
			if (id > 0)
				pedido.setId(id);
			else if (pedido.getId() <= 0 || getInt("SELECT COUNT(*) FROM " + tabela + " WHERE ID=?", String.valueOf(pedido.getId())) > 0)
				pedido.setId(generateID());

			// Column values mirror the order fields; null references are stored as 0.
			ContentValues v = new ContentValues();
			v.put("ID", pedido.getId());
			v.put("ID_ONLINE", pedido.getIdOnline());
			v.put("ID_EMPRESA", pedido.getIdEmpresa());
			v.put("NUMERO", pedido.getNumero());
			v.put("SERIE", pedido.getSerie());
			v.put("TIPO", pedido.getTipo());
			v.put("STATUS", pedido.getStatus());
			v.put("NEGOCIADO", pedido.getNegociado());
			v.put("SINCRONIZADO", pedido.getSincronizado());
			v.put("DT_HR_EMISSAO", data(pedido.getDtHrEmissao()));
			v.put("DT_HR_PREVISAO_ENTREGA", data(pedido.getDtHrPrevisaoEntrega()));
			v.put("ID_CLIENTE", pedido.getCliente() == null ? 0 : pedido.getCliente().getId());
			v.put("ID_FUNCIONARIO", pedido.getFuncionario() == null ? 0 : pedido.getFuncionario().getId());
			v.put("ID_TAB_PRECO", pedido.getTabPreco() == null ? 0 : pedido.getTabPreco().getId());
			v.put("ID_TIPO_PAGTO", pedido.getTipoPagto() == null ? 0 : pedido.getTipoPagto().getId());
			v.put("ID_COND_PAGTO", pedido.getCondPagto() == null ? 0 : pedido.getCondPagto().getId());
			v.put("ID_TRANSPORTADORA", pedido.getTransportadora() == null ? 0 : pedido.getTransportadora().getId());
			v.put("ID_CLASS_PEDIDO", pedido.getClassPedido() == null ? 0 : pedido.getClassPedido().getId());
			v.put("TIPO_ENTREGA", pedido.getTipoEntrega());
			v.put("TIPO_FRETE", pedido.getTipoFrete());
			v.put("VL_FRETE", pedido.getVlFrete());
			v.put("PC_DESCONTO", pedido.getPcDesconto());
			v.put("VL_DESCONTO", pedido.getVlDesconto());
			v.put("PC_ACRESCIMO", pedido.getPcAcrescimo());
			v.put("VL_ACRESCIMO", pedido.getVlAcrescimo());
			v.put("VL_PRODUTOS", pedido.getVlProdutos());
			v.put("VL_TOTAL", pedido.getVlTotal());
			v.put("OBS", pedido.getObs());
			salvar(v);

			//itens: regravados a partir do objeto
			db.delete(ITENS, "ID_PEDIDO=?", new String[]{String.valueOf(pedido.getId())});
			// Items are inserted under the final local id, which may differ from the one the
			// caller passed; insertOrThrow turns a failed insert into an exception, which skips
			// setTransactionSuccessful so the header and the deleted items are restored.
			for (PedidoVendaItem item : pedido.getItems()) {
				ContentValues i = new ContentValues();
				i.put("ID_PEDIDO", pedido.getId());
				i.put("ID", item.getId());
				i.put("SEQ", item.getSeq());
				i.put("ID_PRODUTO", item.getIdProduto());
				i.put("COD_PRODUTO", item.getCodProduto());
				i.put("DESCRICAO", item.getDescricao());
				i.put("UNIDADE", item.getUnidade());
				i.put("QTD", item.getQtd());
				i.put("VL_UNIT", item.getVlUnit());
				i.put("TOTAL_PARCIAL", item.getTotalParcial());
				i.put("STATUS", item.getStatus());
				i.put("CANCELADO", item.getCancelado());
				i.put("COMPLEMENTO", item.getComplemento());
				db.insertOrThrow(ITENS, null, i);
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/** Pedido pelo numero de pre-venda e serie, ou null. */
	public Object buscar(int numero, int serie) {
		// Only the first matching row is returned; gravar keeps one row per number and series.
		ArrayList<Object> lista = lista("NUMERO=? AND SERIE=?", null, String.valueOf(numero), String.valueOf(serie));
		return lista.isEmpty() ? null : lista.get(0);
	}

	/** Pedidos ainda nao aceitos pelo servidor; comItens=false devolve so os cabecalhos. */
	public ArrayList<PedidoVenda> getListaPedidosPendentesEnvio(boolean comItens) {
		ArrayList<PedidoVenda> lista = new ArrayList<PedidoVenda>();
		// ler already loads items for every order; comItens=false replaces them with an empty
		// list, so the query cost is the same but callers receive headers only.
		for (Object obj : lista("SINCRONIZADO=0", "ID")) {
			PedidoVenda pedido = (PedidoVenda) obj;
			if (!comItens)
				pedido.setItems(new ArrayList<PedidoVendaItem>());
			lista.add(pedido);
		}
		return lista;
	}

	/**
	 * Updates by local id; an id with no row changes nothing.
	 */
	public void setSincronizado(int id, int flag) {
		ContentValues v = new ContentValues();
		v.put("SINCRONIZADO", flag);
		getDb().update(tabela, v, "ID=?", new String[]{String.valueOf(id)});
	}

	public ArrayList<Object> getListaPorNumero(int numero) {
		// Matches the number across every series.
		return lista("NUMERO=?", ordem, String.valueOf(numero));
	}

	/** Pedidos do cliente pelo CPF/CNPJ (formatado ou nao). */
	public ArrayList<Object> getListaPorCliente(String cpfCnpj) {
		// Customer documents are compared as digits only on both sides, so formatted and plain
		// CPF/CNPJ give the same list; an order whose client is not in CLIENTE is not listed.
		return lista("ID_CLIENTE IN (SELECT ID FROM CLIENTE WHERE " + sqlDigitos("CPF_CNPJ") + "=?)", ordem, digitos(cpfCnpj));
	}

	/** Pedidos emitidos entre as datas (dias inclusive). */
	public ArrayList<Object> getListaPorPeriodo(Timestamp dtIni, Timestamp dtFim) {
		// DATE() keeps only the calendar day, so an order emitted late on the end day still falls
		// inside: dtFim at 00:00 on the 10th includes an order at 18:00 on the 10th.
		return lista("DATE(DT_HR_EMISSAO) BETWEEN DATE(?) AND DATE(?)", ordem, data(dtIni), data(dtFim));
	}

	@Override
	protected Object ler(Cursor c) {
		PedidoVenda p = new PedidoVenda();
		p.setId(inteiro(c, "ID"));
		p.setIdOnline(inteiro(c, "ID_ONLINE"));
		p.setIdEmpresa(inteiro(c, "ID_EMPRESA"));
		p.setNumero(inteiro(c, "NUMERO"));
		p.setSerie(inteiro(c, "SERIE"));
		p.setTipo(inteiro(c, "TIPO"));
		p.setStatus(inteiro(c, "STATUS"));
		p.setNegociado(inteiro(c, "NEGOCIADO"));
		p.setSincronizado(inteiro(c, "SINCRONIZADO"));
		p.setDtHrEmissao(data(c, "DT_HR_EMISSAO"));
		p.setDtHrPrevisaoEntrega(data(c, "DT_HR_PREVISAO_ENTREGA"));
		p.setTipoEntrega(inteiro(c, "TIPO_ENTREGA"));
		p.setTipoFrete(inteiro(c, "TIPO_FRETE"));
		p.setObs(str(c, "OBS"));

		//relacionamentos (objeto com o id quando nao ha registro local)
		int id = inteiro(c, "ID_CLIENTE");
		// Each reference is loaded from its own table by id; when no local row exists, a
		// placeholder with only that id is kept so gravar writes the id back unchanged.
		ViewEntidade e = (ViewEntidade) new ClienteDB(context).get(id);
		p.setCliente(e != null ? e : entidade(id));
		id = inteiro(c, "ID_FUNCIONARIO");
		e = (ViewEntidade) new FuncionarioDB(context).get(id);
		p.setFuncionario(e != null ? e : entidade(id));
		id = inteiro(c, "ID_TRANSPORTADORA");
		e = (ViewEntidade) new TransportadoraDB(context).get(id);
		p.setTransportadora(e != null ? e : entidade(id));
		id = inteiro(c, "ID_TAB_PRECO");
		TabelaPreco tab = (TabelaPreco) new TabelaPrecoDB(context).get(id);
		p.setTabPreco(tab != null ? tab : new TabelaPreco(id));
		id = inteiro(c, "ID_TIPO_PAGTO");
		TipoPagamento tipo = (TipoPagamento) new TipoPagtoDB(context).get(id);
		if (tipo == null) {
			tipo = new TipoPagamento();
			tipo.setId(id);
		}
		p.setTipoPagto(tipo);
		id = inteiro(c, "ID_COND_PAGTO");
		CondicaoPagamento cond = (CondicaoPagamento) new CondPagtoDB(context).get(id);
		if (cond == null) {
			cond = new CondicaoPagamento();
			cond.setId(id);
		}
		p.setCondPagto(cond);
		id = inteiro(c, "ID_CLASS_PEDIDO");
		ClassificacaoPedido classe = (ClassificacaoPedido) new ClassificacaoPedidoDB(context).get(id);
		if (classe == null) {
			classe = new ClassificacaoPedido();
			classe.setId(id);
		}
		p.setClassPedido(classe);
		// Items are read with the local id just set, from the item table ordered by SEQ.
		p.setItems(itens(p.getId()));

		//valores como gravados (percentual antes do valor, como a tela)
		p.setVlFrete(real(c, "VL_FRETE"));
		p.setPcDesconto(real(c, "PC_DESCONTO"));
		p.setVlDesconto(real(c, "VL_DESCONTO"));
		p.setPcAcrescimo(real(c, "PC_ACRESCIMO"));
		p.setVlAcrescimo(real(c, "VL_ACRESCIMO"));
		p.setVlProdutos(real(c, "VL_PRODUTOS"));
		p.setVlTotal(real(c, "VL_TOTAL"));
		return p;
	}

	/**
	 * Returns an empty list when the order has no items; the cursor is closed in finally even if a
	 * read fails.
	 */
	private List<PedidoVendaItem> itens(int idPedido) {
		List<PedidoVendaItem> lista = new ArrayList<PedidoVendaItem>();
		Cursor c = getDb().query(ITENS, null, "ID_PEDIDO=?", new String[]{String.valueOf(idPedido)}, null, null, "SEQ");
		try {
			while (c.moveToNext()) {
				PedidoVendaItem item = new PedidoVendaItem();
				item.setId(inteiro(c, "ID"));
				item.setSeq(inteiro(c, "SEQ"));
				item.setIdProduto(inteiro(c, "ID_PRODUTO"));
				item.setCodProduto(str(c, "COD_PRODUTO"));
				item.setDescricao(str(c, "DESCRICAO"));
				item.setUnidade(str(c, "UNIDADE"));
				item.setQtd(real(c, "QTD"));
				item.setVlUnit(real(c, "VL_UNIT"));
				item.setTotalParcial(real(c, "TOTAL_PARCIAL"));
				item.setStatus(inteiro(c, "STATUS"));
				item.setCancelado(inteiro(c, "CANCELADO"));
				item.setComplemento(str(c, "COMPLEMENTO"));
				lista.add(item);
			}
		} finally {
			c.close();
		}
		return lista;
	}

	/**
	 * Placeholder entity carrying only the id, used when the client, seller or carrier row is
	 * missing locally.
	 */
	private static ViewEntidade entidade(int id) {
		ViewEntidade e = new ViewEntidade();
		e.setId(id);
		return e;
	}
}
