/*
 * Holds the result of validating a QR code, filled from JSON with a default for each missing key
 * it reads. Two results are equal when the code, the validity flag and the amount all match.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeValidation implements Serializable {

	public String qrCode;
	public boolean valid;
	public double amount;
	public String error;



	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		QrCodeValidation other = (QrCodeValidation) obj;
		if (this.qrCode.equals(other.qrCode)
				&& this.valid == other.valid
				&& Double.compare(this.amount, other.amount) == 0) {
			return true;
		}

		return false;
	}

	public QrCodeValidation(){
		
	}
	
	public QrCodeValidation(JSONObject json) throws JSONException{
		// A missing error or qrCode becomes an empty string, and a missing validity flag becomes
		// false.
		if (!json.isNull("erro"))
			this.error = json.getString("erro");
		else
			this.error = "";
		if (!json.isNull("qrCode"))
			this.qrCode = json.getString("qrCode");
		else
			this.qrCode = "";
		if (!json.isNull("valida"))
			this.valid = json.getBoolean("valida");
		else
			this.valid = false;
		// "valor" is read as an integer and divided by 100, so 1250 gives an amount of 12.5.
		if (!json.isNull("valor"))
			this.amount = (json.getInt("valor"))/100F;
		else
			this.amount = 0/100F;
		if(!json.isNull("data")){
			long validationDate = json.getLong("data");
			if(validationDate!=0){
				Date date = new Date(validationDate);
				
			}
				
		}
		if(!json.isNull("cnpj")){
			String cnpj = json.getString("cnpj");
		}
		

	}

}
