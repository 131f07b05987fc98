/*
 * Shows the logged-in user's employee record, read from the Sessao session rather than the
 * database. onCreate binds the text views and then fills each one from the session's employee.
 */
package sys.commerce.view.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import model.business.usuario.Sessao;

import sys.commerce.R;

/**
 * Formulário de visualização das informações do vendedor
 */
public class FrmInfoVendedor extends Activity{

	//Campos de interface
	private TextView txtNome = null;
	private TextView txtApelido = null;
	private TextView txtCpf = null;
	private TextView txtBairro = null;
	private TextView txtMunicipio = null;
	private TextView txtFone = null;
	private TextView txtEmail = null;
	private TextView txtSerie = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_info_vendedor);
		
		initComponents();
		getValues();
	}
	
	/**
	 * Inicializa as caracteristicas no formulário.
	 */
	private void initComponents(){
		txtNome = (TextView)findViewById(R.id.txtNome);
		txtApelido = (TextView)findViewById(R.id.txtApelido);
		txtCpf = (TextView)findViewById(R.id.txtCpf);
		txtBairro = (TextView)findViewById(R.id.txtBairro);
		txtMunicipio = (TextView)findViewById(R.id.txtMunicipio);
		txtFone = (TextView)findViewById(R.id.txtFone);
		txtEmail = (TextView)findViewById(R.id.txtEmail);
		txtSerie = (TextView)findViewById(R.id.txtSerie);
	}
	
	/**
	 * Carrega os dados pro formulário. Informações sobre o vendedor.
	 */
	private void getValues(){
		// Every field walks the same chain
		// Sessao.getUsuarioEmpresa().getUsuario().getFuncionario(), so a user must be logged in
		// and linked to an employee before this screen opens.
		txtNome.setText(Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeRazao());
		txtApelido.setText(Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeFant());
		txtCpf.setText(Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getCpfCnpj());
		txtBairro.setText(Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getBairro());
		// The city name and state are joined with a slash into one field.
		txtMunicipio.setText(Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getMunicipio().getNome() + "/" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getMunicipio().getUf());
		txtFone.setText(Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getTelefone());
		txtEmail.setText(Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getEmail());
		// Adding "" turns the series number into a String. TextView.setText(int) would treat a
		// bare int as a resource id.
		txtSerie.setText(Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getSeriePedido()+"");
	}	
	
	/**
	 * Método pra bloquear o botão Voltar no android.
	 */
	@Override
	public void onBackPressed() {}	
	
	/**
	 * Retorna para a tela anterior.
	 * @param view
	 */
	public void retornar(View view){
		// Public with a View parameter so a layout's android:onClick can close the screen, since
		// the back button is blocked.
		finish();
	}
}
