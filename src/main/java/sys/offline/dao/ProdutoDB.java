package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.business.grupoProduto.GrupoProduto;
import model.business.produto.ViewProduto;
import model.business.tabelaPreco.TabelaPreco;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Produtos (tabela PRODUTO). O preco vem de PRODUTO_PRECO para a tabela de preco pedida; os
 * grupos sao os valores distintos de GRUPO.
 */
public class ProdutoDB extends DatabaseHandler {

	/** ID: PRODUTO.ID; CODIGO: codigo do produto ou GTIN (leitor de codigo de barras) */
	public enum TipoBuscaProduto { ID, CODIGO }

	/* produto com o preco da tabela (1o argumento: id da tabela de preco) */
	private static final String SQL_PRECO = "SELECT P.*, PP.PRECO AS PRECO_TAB FROM PRODUTO P "
			+ "LEFT JOIN PRODUTO_PRECO PP ON PP.ID_PRODUTO=P.ID AND PP.ID_TAB_PRECO=? ";

	/* itens ja comprados pelo cliente (pedidos locais, itens nao cancelados) */
	private static final String SQL_COMPRAS = "SELECT I.COD_PRODUTO FROM PEDIDO_VENDA_ITEM I "
			+ "JOIN PEDIDO_VENDA PV ON PV.ID=I.ID_PEDIDO WHERE PV.ID_CLIENTE=? AND I.CANCELADO<>1";

	public ProdutoDB(Context context) {
		super(context, SYS_DB.PRODUTO);
		ordem = "DESCRICAO";
	}

	public boolean gravar(ViewProduto p) {
		if (p == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID", p.getId());
		v.put("ID_PRODUTO", p.getIdProduto());
		v.put("DATA_CADASTRO", data(p.getDataCadastro()));
		v.put("CODIGO", p.getCodigo());
		v.put("GTIN", p.getGtin());
		v.put("REFERENCIA", p.getReferencia());
		v.put("DESCRICAO", p.getDescricao());
		v.put("UNIDADE", p.getUnidade());
		v.put("GRUPO", p.getGrupo());
		v.put("LINHA", p.getLinha());
		v.put("MODELO", p.getModelo());
		v.put("MARCA", p.getMarca());
		v.put("DEPARTAMENTO", p.getDepartamento());
		v.put("ST", p.getSt());
		v.put("ALIQUOTA", p.getAliquota());
		v.put("CST", p.getCst());
		v.put("CST_ORIGEM", p.getCstOrigem());
		v.put("NCM", p.getNcm());
		v.put("TIPO_PRODUCAO", p.getTipoProducao());
		v.put("TIPO_ITEM", p.getTipoItem());
		v.put("STATUS", p.getStatus());
		v.put("ESTOQUE", p.getEstoque());
		v.put("CUSTO", p.getCusto());
		v.put("CUSTO_MEDIO", p.getCustoMedio());
		v.put("PRECO_MINIMO", p.getPrecoMinimo());
		v.put("QTD_CAIXAS", p.getQtdCaixas());
		return salvar(v);
	}

	/** Produto pelo id ou codigo, com o preco da tabela informada; null quando nao existe. */
	public ViewProduto buscar(String valor, TipoBuscaProduto tipo, TabelaPreco tabela) {
		String where = (tipo == TipoBuscaProduto.ID) ? "WHERE P.ID=?" : "WHERE P.CODIGO=? OR P.GTIN=?";
		String v = valor == null ? "" : valor.trim();
		String idTab = String.valueOf(tabela.getId());
		ArrayList<Object> lista = (tipo == TipoBuscaProduto.ID)
				? listaSql(SQL_PRECO + where, idTab, v)
				: listaSql(SQL_PRECO + where, idTab, v, v);
		return lista.isEmpty() ? null : (ViewProduto) lista.get(0);
	}

	/** Ultimo preco unitario pago pelo cliente no produto (pedidos locais), ou 0. */
	public double getUltimoPreco(int idCliente, int idProduto) {
		Cursor c = getDb().rawQuery("SELECT I.VL_UNIT FROM PEDIDO_VENDA_ITEM I JOIN PEDIDO_VENDA PV ON PV.ID=I.ID_PEDIDO "
				+ "JOIN PRODUTO P ON P.CODIGO=I.COD_PRODUTO WHERE PV.ID_CLIENTE=? AND P.ID=? AND I.CANCELADO<>1 "
				+ "ORDER BY PV.DT_HR_EMISSAO DESC, PV.ID DESC LIMIT 1",
				new String[]{String.valueOf(idCliente), String.valueOf(idProduto)});
		try {
			return c.moveToFirst() ? c.getDouble(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Produtos ja comprados pelo cliente, com o preco da tabela e o ultimo preco pago.
	 * @param limite quantidade maxima de produtos (0 = todos)
	 */
	public ArrayList<Object> getItemsPorCliente(TabelaPreco tabela, int idCliente, int limite) {
		ArrayList<Object> lista = listaSql(SQL_PRECO + "WHERE P.CODIGO IN (" + SQL_COMPRAS + ") ORDER BY P.DESCRICAO"
				+ (limite > 0 ? " LIMIT " + limite : ""), String.valueOf(tabela.getId()), String.valueOf(idCliente));
		for (Object obj : lista) {
			ViewProduto p = (ViewProduto) obj;
			p.setPrecoAnterior(getUltimoPreco(idCliente, p.getId()));
		}
		return lista;
	}

	/** Produtos com preco na tabela; grupo "" = todos os grupos. */
	public ArrayList<Object> getListaProdutos(TabelaPreco tabela, String grupo) {
		String sql = SQL_PRECO + "WHERE PP.ID IS NOT NULL";
		if (grupo == null || grupo.length() == 0)
			return listaSql(sql + " ORDER BY P.DESCRICAO", String.valueOf(tabela.getId()));
		return listaSql(sql + " AND P.GRUPO=? ORDER BY P.DESCRICAO", String.valueOf(tabela.getId()), grupo);
	}

	public ArrayList<GrupoProduto> getListaGrupos() {
		ArrayList<GrupoProduto> lista = new ArrayList<GrupoProduto>();
		Cursor c = getDb().rawQuery("SELECT DISTINCT GRUPO FROM PRODUTO WHERE IFNULL(GRUPO,'')<>'' ORDER BY GRUPO", null);
		try {
			while (c.moveToNext()) {
				GrupoProduto grupo = new GrupoProduto();
				grupo.setDescricao(c.getString(0));
				lista.add(grupo);
			}
		} finally {
			c.close();
		}
		return lista;
	}

	/** Ids de cadastro (ID_PRODUTO) para as informacoes adicionais. */
	public ArrayList<Integer> getListaIdCadProduto() {
		ArrayList<Integer> lista = new ArrayList<Integer>();
		Cursor c = getDb().rawQuery("SELECT DISTINCT ID_PRODUTO FROM PRODUTO ORDER BY ID_PRODUTO", null);
		try {
			while (c.moveToNext())
				lista.add(c.getInt(0));
		} finally {
			c.close();
		}
		return lista;
	}

	@Override
	protected Object ler(Cursor c) {
		ViewProduto p = new ViewProduto();
		p.setId(inteiro(c, "ID"));
		p.setIdProduto(inteiro(c, "ID_PRODUTO"));
		p.setDataCadastro(data(c, "DATA_CADASTRO"));
		p.setCodigo(str(c, "CODIGO"));
		p.setGtin(str(c, "GTIN"));
		p.setReferencia(str(c, "REFERENCIA"));
		p.setDescricao(str(c, "DESCRICAO"));
		p.setUnidade(str(c, "UNIDADE"));
		p.setGrupo(str(c, "GRUPO"));
		p.setLinha(str(c, "LINHA"));
		p.setModelo(str(c, "MODELO"));
		p.setMarca(str(c, "MARCA"));
		p.setDepartamento(str(c, "DEPARTAMENTO"));
		p.setSt(str(c, "ST"));
		p.setAliquota(real(c, "ALIQUOTA"));
		p.setCst(str(c, "CST"));
		p.setCstOrigem(str(c, "CST_ORIGEM"));
		p.setNcm(str(c, "NCM"));
		p.setTipoProducao(str(c, "TIPO_PRODUCAO"));
		p.setTipoItem(str(c, "TIPO_ITEM"));
		p.setStatus(inteiro(c, "STATUS"));
		p.setEstoque(real(c, "ESTOQUE"));
		p.setCusto(real(c, "CUSTO"));
		p.setCustoMedio(real(c, "CUSTO_MEDIO"));
		p.setPrecoMinimo(real(c, "PRECO_MINIMO"));
		p.setQtdCaixas(real(c, "QTD_CAIXAS"));
		if (c.getColumnIndex("PRECO_TAB") >= 0)
			p.setPreco(real(c, "PRECO_TAB"));
		return p;
	}
}
