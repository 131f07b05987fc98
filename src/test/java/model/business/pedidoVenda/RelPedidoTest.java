/*
 * Builds an order for a company and a client whose name has HTML-special characters, renders it
 * through RelPedido as TXT and as HTML, and checks line width, formatted documents, escaping and
 * the cancelled-item marker.
 */
package model.business.pedidoVenda;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import model.business.empresa.Empresa;
import model.business.entidade.ViewEntidade;
import model.business.municipio.Municipio;
import model.business.relatorio.TipoSaidaRelatorio;

public class RelPedidoTest {

	/** TXT em linhas de 48 colunas (valores alinhados a direita, documentos formatados); HTML escapado. */
	@Test
	public void relatorioTxtEHtml() {
		Empresa e = new Empresa();
		e.setNomeFant("SYSCOM");
		e.setCnpj("11222333000181");
		e.setEndereco("AV PAULISTA");
		e.setMunicipio(new Municipio(1, "São Paulo", "SP", 3550308));
		ViewEntidade c = new ViewEntidade();
		c.setId(102);
		c.setNomeRazao("JOAO & <FILHOS>");
		c.setCpfCnpj("39053344705");
		PedidoVenda p = new PedidoVenda();
		p.setNumero(7);
		p.setSerie(1);
		p.setCliente(c);
		p.getItems().add(PedidoVendaTest.item("1001", 2, 1234.5, 0));
		// A description wider than 48 columns exercises the line-width check below.
		p.getItems().get(0).setDescricao("PRODUTO COM UMA DESCRICAO BEM MAIS LONGA QUE A LARGURA DA BOBINA");
		p.getItems().add(PedidoVendaTest.item("1002", 1, 3, 1));
		p.setObs("A < B");
		p.atualizaTotalizadores();

		// Every TXT line must fit in 48 columns, including the lines of the long description.
		String txt = new RelPedido(p, e).getReport(TipoSaidaRelatorio.TXT).toString();
		for (String linha : txt.split("\n"))
			assertTrue(linha, linha.length() <= 48);
		// Only the first item counts: 2 × 1234.50 = 2.469,00 in Brazilian format, right-aligned
		// after the label.
		assertTrue(txt.contains("\nTOTAL:                                  2.469,00\n"));
		assertTrue(txt.contains("CNPJ: 11.222.333/0001-81"));
		assertTrue(txt.contains("AV PAULISTA - São Paulo/SP"));
		assertTrue(txt.contains("CPF/CNPJ: 390.533.447-05"));
		assertTrue(txt.contains("*CANCELADO*"));
		String html = new RelPedido(p, e).getReport(TipoSaidaRelatorio.HTML).toString();
		assertTrue(html.contains("JOAO &amp; &lt;FILHOS&gt;"));
		assertTrue(html.contains("Obs: A &lt; B"));
		assertTrue(html.contains("<tr class=\"cancelado\">"));
		// A document number of the wrong length is printed as given instead of being formatted.
		c.setCpfCnpj("123");
		assertTrue(new RelPedido(p, e).getReport(TipoSaidaRelatorio.TXT).toString().contains("CPF/CNPJ: 123\n"));
	}
}
