package sys.offline.dao.db;

/**
 * Tabelas do banco local. toString() (o nome da constante) e a chave gravada no registro de
 * atualizacoes (TabelasDB); getTabela() e o nome fisico da tabela.
 */
public enum SYS_DB {
	EMPRESA, PARAM_GERAL, PARAM_FINANCEIRO, PARAM_DAV, FUNCIONARIO, USUARIO,
	TIPO_PAGTO, COND_PAGTO, REGIAO, ROTA, MUNICIPIO, CLIENTE, TRANSPORTADORA, TIPO_FRETE,
	PRODUTO, TABELA_PRECO, PRODUTO_PRECO, CLASSIFICACAO_PEDIDO,
	/* PEDIDO e PEDIDO_VENDA sao o mesmo cabecalho de pedidos */
	PEDIDO("PEDIDO_VENDA"), PEDIDO_VENDA, PEDIDO_VENDA_ITEM,
	PRODUTO_ADICIONAL, MOTIVO_CONTATO, TIPO_VISITA, AGENDA;

	private final String tabela;

	SYS_DB() {
		this.tabela = name();
	}

	SYS_DB(String tabela) {
		this.tabela = tabela;
	}

	public String getTabela() {
		return tabela;
	}
}
