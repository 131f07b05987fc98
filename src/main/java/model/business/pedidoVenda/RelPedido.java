/*
 * Builds the printed form of one sales order for one company, either as an HTML page or as plain
 * text in fixed 48-character lines. The constructor stores the order and the company. getReport
 * picks the builder by output type, and any value other than HTML, null included, goes to text.
 * Both builders write the same sections in the same order: company header, order data, customer,
 * items, totals, then payment and delivery. The text path sends every line through linha and
 * colunas, which wrap or right-align against COLUNAS. The HTML path escapes field values through
 * esc.
 */
package model.business.pedidoVenda;

import model.business.empresa.Empresa;
import model.business.entidade.ViewEntidade;
import model.business.relatorio.TipoSaidaRelatorio;
import sys.util.Funcoes;
import sys.util.Tipo;

/**
 * Relatorio do pedido de venda: HTML (anexo do e-mail) ou TXT em colunas fixas (impressora Bluetooth e PDF).
 */
public class RelPedido {

	/** Largura da linha do relatorio TXT (impressora de 48 colunas). */
	private static final int COLUNAS = 48;

	private PedidoVenda pedido;
	private Empresa empresa;

	public RelPedido(PedidoVenda pedido, Empresa empresa) {
		this.pedido = pedido;
		this.empresa = empresa;
	}

	public StringBuilder getReport(TipoSaidaRelatorio tipo) {
		return tipo == TipoSaidaRelatorio.HTML ? getHtml() : getTxt();
	}

	private StringBuilder getTxt() {
		StringBuilder sb = new StringBuilder();
		// Border rules as wide as a line: duplo frames the report and its header, and simples
		// separates the sections.
		String duplo = repete('=', COLUNAS), simples = repete('-', COLUNAS);

		sb.append(duplo).append('\n');
		linha(sb, empresa.getNomeFant());
		linha(sb, empresa.getNomeRazao());
		linha(sb, "CNPJ: " + fmtDoc(empresa.getCnpj()) + "  IE: " + texto(empresa.getIe()));
		linha(sb, getEnderecoEmpresa());
		linha(sb, "Fone: " + texto(empresa.getTelefone()) + "  E-mail: " + texto(empresa.getEmail()));
		sb.append(duplo).append('\n');

		// Puts the order number on the left and the issue date-time at the right edge of the same
		// line, or on the next line when both don't fit.
		colunas(sb, "PEDIDO: " + pedido.getStrNumSer(), "EMISSAO: " + fmt(Tipo.DATA_HORA, pedido.getDtHrEmissao()));
		linha(sb, "SITUACAO: " + pedido.getStrStatus());
		linha(sb, "VENDEDOR: " + pedido.getFuncionario().getNomeRazao());
		sb.append(simples).append('\n');

		ViewEntidade cliente = pedido.getCliente();
		linha(sb, "CLIENTE: " + cliente.getId() + " - " + texto(cliente.getNomeRazao()));
		linha(sb, "CPF/CNPJ: " + fmtDoc(cliente.getCpfCnpj()));
		linha(sb, "END.: " + cliente.getStrEndereco());
		linha(sb, "FONE: " + texto(cliente.getTelefone()) + "  CEL.: " + texto(cliente.getCelular()));
		sb.append(simples).append('\n');

		// Each item takes two lines, matching this two-line heading: sequence, code and
		// description first, then quantity, unit and unit price with the line total on the right.
		linha(sb, "SEQ CODIGO DESCRICAO");
		colunas(sb, "    QTD UN x VL.UNIT", "TOTAL");
		sb.append(simples).append('\n');
		for (PedidoVendaItem item : pedido.getItems()) {
			// A cancelled item (flag 1) gets its status text between asterisks, because plain text
			// has no colour.
			linha(sb, item.getSeq() + " " + texto(item.getCodProduto()) + " " + texto(item.getDescricao())
					+ (item.getCancelado() == 1 ? " *" + item.getStrStatus() + "*" : ""));
			colunas(sb, "    " + fmt(Tipo.QTADE, item.getQtd()) + " " + texto(item.getUnidade()) + " x "
					+ fmt(Tipo.MOEDA, item.getVlUnit()), fmt(Tipo.MOEDA, item.getTotalParcial()));
			// The complement gets its own indented line only when it has non-blank text; texto
			// guards against null before trim.
			if (texto(item.getComplemento()).trim().length() > 0)
				linha(sb, "    " + item.getComplemento().trim());
		}
		sb.append(simples).append('\n');

		colunas(sb, "PRODUTOS:", fmt(Tipo.MOEDA, pedido.getVlProdutos()));
		colunas(sb, "DESCONTO (" + fmt(Tipo.MOEDA, pedido.getPcDesconto()) + "%):", fmt(Tipo.MOEDA, pedido.getVlDesconto()));
		colunas(sb, "ACRESCIMO (" + fmt(Tipo.MOEDA, pedido.getPcAcrescimo()) + "%):", fmt(Tipo.MOEDA, pedido.getVlAcrescimo()));
		colunas(sb, "FRETE:", fmt(Tipo.MOEDA, pedido.getVlFrete()));
		colunas(sb, "TOTAL:", fmt(Tipo.MOEDA, pedido.getVlTotal()));
		sb.append(simples).append('\n');

		linha(sb, "TIPO PAGTO: " + texto(pedido.getTipoPagto().getDescricao()));
		linha(sb, "COND. PAGTO: " + texto(pedido.getCondPagto().getDescricao()));
		linha(sb, "TRANSPORTADORA: " + texto(pedido.getTransportadora().getNomeRazao()));
		linha(sb, "PREV. ENTREGA: " + fmt(Tipo.DATA, pedido.getDtHrPrevisaoEntrega()));
		if (texto(pedido.getObs()).trim().length() > 0)
			linha(sb, "OBS: " + pedido.getObs().trim());
		sb.append(duplo).append('\n');
		return sb;
	}

	private StringBuilder getHtml() {
		StringBuilder sb = new StringBuilder();
		ViewEntidade cliente = pedido.getCliente();

		// The inline style right-aligns number cells and turns rows with the cancelado class red;
		// the item loop applies that class.
		sb.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>Pedido ")
				.append(esc(pedido.getStrNumSer())).append("</title>\n")
				.append("<style>body{font-family:Arial,sans-serif;font-size:12px} table{border-collapse:collapse;width:100%}")
				.append(" th,td{border:1px solid #999;padding:3px} td.num{text-align:right} .cancelado{color:red}</style>\n")
				.append("</head>\n<body>\n");

		sb.append("<h2>").append(esc(empresa.getNomeFant())).append("</h2>\n<p>").append(esc(empresa.getNomeRazao()))
				.append("<br>CNPJ: ").append(esc(fmtDoc(empresa.getCnpj()))).append(" &nbsp; IE: ").append(esc(empresa.getIe()))
				.append("<br>").append(esc(getEnderecoEmpresa()))
				.append("<br>Fone: ").append(esc(empresa.getTelefone())).append(" &nbsp; E-mail: ").append(esc(empresa.getEmail()))
				.append("</p>\n");

		sb.append("<h3>Pedido ").append(esc(pedido.getStrNumSer())).append("</h3>\n<p>Emissão: ")
				.append(esc(fmt(Tipo.DATA_HORA, pedido.getDtHrEmissao()))).append("<br>Situação: ").append(esc(pedido.getStrStatus()))
				.append("<br>Vendedor: ").append(esc(pedido.getFuncionario().getNomeRazao())).append("</p>\n");

		// The HTML customer block also carries the e-mail, which the text report leaves out.
		sb.append("<h3>Cliente</h3>\n<p>").append(cliente.getId()).append(" - ").append(esc(cliente.getNomeRazao()))
				.append("<br>CPF/CNPJ: ").append(esc(fmtDoc(cliente.getCpfCnpj())))
				.append("<br>Endereço: ").append(esc(cliente.getStrEndereco()))
				.append("<br>Fone: ").append(esc(cliente.getTelefone())).append(" &nbsp; Celular: ").append(esc(cliente.getCelular()))
				.append("<br>E-mail: ").append(esc(cliente.getEmail())).append("</p>\n");

		sb.append("<table>\n<tr><th>Seq</th><th>Código</th><th>Descrição</th><th>Qtd</th><th>UN</th><th>Vl.Unit</th><th>Total</th></tr>\n");
		for (PedidoVendaItem item : pedido.getItems()) {
			// A cancelled item gets the red row class and its status in parentheses after the
			// description. A non-blank complement goes under the description in small type.
			sb.append(item.getCancelado() == 1 ? "<tr class=\"cancelado\">" : "<tr>")
					.append("<td>").append(item.getSeq()).append("</td><td>").append(esc(item.getCodProduto()))
					.append("</td><td>").append(esc(item.getDescricao()));
			if (texto(item.getComplemento()).trim().length() > 0)
				sb.append("<br><small>").append(esc(item.getComplemento())).append("</small>");
			if (item.getCancelado() == 1)
				sb.append(" (").append(esc(item.getStrStatus())).append(")");
			sb.append("</td><td class=\"num\">").append(fmt(Tipo.QTADE, item.getQtd())).append("</td><td>").append(esc(item.getUnidade()))
					.append("</td><td class=\"num\">").append(fmt(Tipo.MOEDA, item.getVlUnit()))
					.append("</td><td class=\"num\">").append(fmt(Tipo.MOEDA, item.getTotalParcial())).append("</td></tr>\n");
		}
		sb.append("</table>\n");

		// Totals go in a second table. totalHtml writes each label without escaping, which lets
		// the Total label carry bold markup.
		sb.append("<table>\n");
		totalHtml(sb, "Produtos", pedido.getVlProdutos());
		totalHtml(sb, "Desconto (" + fmt(Tipo.MOEDA, pedido.getPcDesconto()) + "%)", pedido.getVlDesconto());
		totalHtml(sb, "Acréscimo (" + fmt(Tipo.MOEDA, pedido.getPcAcrescimo()) + "%)", pedido.getVlAcrescimo());
		totalHtml(sb, "Frete", pedido.getVlFrete());
		totalHtml(sb, "<b>Total</b>", pedido.getVlTotal());
		sb.append("</table>\n");

		sb.append("<p>Tipo de pagamento: ").append(esc(pedido.getTipoPagto().getDescricao()))
				.append("<br>Condição de pagamento: ").append(esc(pedido.getCondPagto().getDescricao()))
				.append("<br>Transportadora: ").append(esc(pedido.getTransportadora().getNomeRazao()))
				.append("<br>Previsão de entrega: ").append(esc(fmt(Tipo.DATA, pedido.getDtHrPrevisaoEntrega())))
				.append("<br>Obs: ").append(esc(pedido.getObs())).append("</p>\n");

		sb.append("</body>\n</html>\n");
		return sb;
	}

	private void totalHtml(StringBuilder sb, String rotulo, double valor) {
		sb.append("<tr><td>").append(rotulo).append("</td><td class=\"num\">").append(fmt(Tipo.MOEDA, valor)).append("</td></tr>\n");
	}

	/** "rua, nr - bairro - cidade/UF - CEP cep" da empresa (partes vazias omitidas). */
	private String getEnderecoEmpresa() {
		// Starts from the street and adds each other part with its separator only when that part
		// is non-blank. With street Rua A, number 10, empty district, city X, state SP and empty
		// postal code, the result is "Rua A, 10 - X/SP". An empty street still leaves the next
		// separator at the start, as in ", 10".
		StringBuilder sb = new StringBuilder(texto(empresa.getEndereco()).trim());
		parte(sb, ", ", empresa.getNumero());
		parte(sb, " - ", empresa.getBairro());
		// City and state are added as one part, gated on the city name alone, so the state prints
		// even when it is empty.
		if (texto(empresa.getMunicipio().getNome()).trim().length() > 0)
			sb.append(" - ").append(empresa.getMunicipio().getNome().trim()).append("/").append(texto(empresa.getMunicipio().getUf()));
		parte(sb, " - CEP ", empresa.getCep());
		return sb.toString();
	}

	private static void parte(StringBuilder sb, String separador, String valor) {
		if (texto(valor).trim().length() > 0)
			sb.append(separador).append(valor.trim());
	}

	/** Texto quebrado em linhas de COLUNAS caracteres. */
	private static void linha(StringBuilder sb, String texto) {
		// Cuts the text into slices of at most COLUNAS characters: 100 characters come out as
		// lines of 48, 48 and 4. The do-while always emits at least one line, so null or empty
		// text still yields a blank line.
		String t = texto(texto);
		do {
			int fim = Math.min(t.length(), COLUNAS);
			sb.append(t, 0, fim).append('\n');
			t = t.substring(fim);
		} while (t.length() > 0);
	}

	/** Texto a esquerda e valor alinhado a direita na mesma linha. */
	private static void colunas(StringBuilder sb, String esquerda, String direita) {
		// Counts the spaces that push the right text to the last column: a 9-character left and an
		// 8-character right leave 31. With fewer than one space, the left text goes on its own
		// wrapped line and the right text is padded alone on the next line.
		int espacos = COLUNAS - esquerda.length() - direita.length();
		if (espacos < 1) {
			linha(sb, esquerda);
			esquerda = "";
			// If the right text alone is longer than COLUNAS this count is negative; repete then
			// returns an empty string, and the line runs past the width unpadded.
			espacos = COLUNAS - direita.length();
		}
		sb.append(esquerda).append(repete(' ', espacos)).append(direita).append('\n');
	}

	private static String repete(char c, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(c);
		return sb.toString();
	}

	private static String fmt(Tipo tipo, Object valor) {
		return Funcoes.getFmtValue(tipo, valor);
	}

	/** CPF/CNPJ formatado; documento fora do padrao sai como esta. */
	private static String fmtDoc(String doc) {
		// Null becomes empty text before formatting. If the formatter throws
		// IllegalArgumentException, the unformatted text is printed instead, or empty text for
		// null.
		try {
			return fmt(Tipo.CPF_CNPJ, texto(doc));
		} catch (IllegalArgumentException e) {
			return texto(doc);
		}
	}

	private static String texto(String texto) {
		return texto == null ? "" : texto;
	}

	private static String esc(String texto) {
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped twice; null comes out as empty.
		return texto(texto).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
