/*
 * Holds one marker on a floor plan as a serializable value: an X/Y position, a pin kind and a text
 * label, all in public fields that callers set directly. The nested enum ties each pin kind to
 * three integer resource ids, one for a callout image, one for a pin image and one for a display
 * name, so code that draws or names a pin reads them from its type rather than from the pin
 * itself.
 */
package app.model;

import app.core.DrawableIds;
import app.core.ResourceIds;

import java.io.Serializable;

public class FloorPin implements Serializable {
	
	/**
	 * Java serializes enum constants by name, so renaming or removing a constant stops saved pins
	 * that use it from deserializing; reordering is harmless.
	 */
	public enum PinType {
	   ACHADOS_E_PERDIDOS (DrawableIds.planta_callout_achados_e_perdidos, DrawableIds.planta_pin_achados_e_perdidos, ResourceIds.planta_achados_e_perdidos), 
	   AMBULATORIO (DrawableIds.planta_callout_ambulatorio, DrawableIds.planta_pin_ambulatorio, ResourceIds.planta_ambulatorio), 
	   BANHEIRO(DrawableIds.planta_callout_banheiro_unisex,DrawableIds. planta_pin_banheiro_unisex, ResourceIds.planta_banheiro), 
	   BANHEIRO_DEFICIENTE(DrawableIds.planta_callout_banheiro_cadeirante,DrawableIds. planta_pin_banheiro_cadeirante, ResourceIds.planta_banheiro_deficiente), 
	   BANHEIRO_FEMININO (DrawableIds.planta_callout_banheiro_feminino, DrawableIds.planta_pin_banheiro_feminino, ResourceIds.planta_banheiro_feminino), 
	   BANHEIRO_MASCULINO(DrawableIds.planta_callout_banheiro_masculino,DrawableIds. planta_pin_banheiro_masculino, ResourceIds.planta_banheiro_masculino), 
	   BICICLETARIO(DrawableIds.planta_callout_bicicletario,DrawableIds. planta_pin_bicicletario, ResourceIds.planta_bicicletario), 
	   CAIXA_ELETRONICO(DrawableIds.planta_callout_caixa_eletronico,DrawableIds. planta_pin_caixa_eletronico, ResourceIds.planta_caixa_eletronico), 
	   ELEVADOR(DrawableIds.planta_callout_elevador, DrawableIds.planta_pin_elevador, ResourceIds.planta_elevador), 
	   ESCADA(DrawableIds.planta_callout_escada, DrawableIds.planta_pin_escada, ResourceIds.planta_escada), 
	   ESCADA_DE_EMERGENCIA(DrawableIds.planta_callout_escada_de_emergencia, DrawableIds.planta_pin_escada_de_emergencia, ResourceIds.planta_escada_de_emergencia), 
	   ESCADA_ROLANTE(DrawableIds.planta_callout_escada_rolante_subindo_e_descendo,DrawableIds. planta_pin_escada_rolante_subindo_e_descendo, ResourceIds.planta_escada_rolante), 
	   ESCADA_ROLANTE_DESCENDO(DrawableIds.planta_callout_escada_rolante_descendo, DrawableIds.planta_pin_escada_rolante_descendo, ResourceIds.planta_escada_rolante_descendo), 
	   ESCADA_ROLANTE_SUBINDO(DrawableIds.planta_callout_escada_rolante_subindo,DrawableIds. planta_pin_escada_rolante_subindo, ResourceIds.planta_escada_rolante_subindo), 
	   ESTACIONAMENTO_VIP(DrawableIds.planta_callout_estacionamento_vip,DrawableIds. planta_pin_estacionamento_vip, ResourceIds.planta_estacionamento_vip), 
	   FRALDARIO(DrawableIds.planta_callout_fraldario,DrawableIds. planta_pin_fraldario, ResourceIds.planta_fraldario), 
	   GUICHE_ESTACIONAMENTO(DrawableIds.planta_callout_guiche_estacionamento,DrawableIds. planta_pin_guiche_estacionamento, ResourceIds.planta_guiche_estacionamento), 
	   PONTO_DE_TAXI(DrawableIds.planta_callout_taxi, DrawableIds.planta_pin_taxi, ResourceIds.planta_ponto_de_taxi), 
	   PRACA_DE_ALIMENTACAO(DrawableIds.planta_callout_praca_de_alimentacao, DrawableIds.planta_pin_praca_de_alimentacao, ResourceIds.planta_praca_de_alimentacao), 
	   SAC(DrawableIds.planta_callout_atendimento_cliente, DrawableIds.planta_pin_atendimento_ao_cliente, ResourceIds.planta_sac), 
	   SAIDA(DrawableIds.planta_callout_saida, DrawableIds.planta_pin_saida, ResourceIds.planta_saida),
	   SAIDA_DE_EMERGENCIA(DrawableIds.planta_callout_saida_de_emergencia, DrawableIds.planta_pin_saida_de_emergencia, ResourceIds.planta_saida_de_emergencia), 
	   VISTA_PANORAMICA(DrawableIds.planta_callout_vista_panoramica,DrawableIds. planta_pin_vista_panoramica, ResourceIds.planta_vista_panoramica);
	   	      
	   /**
	    * Each constant is a single shared instance, so these non-final fields hold one value per
	    * kind, and assigning to one changes it for every pin of that kind.
	    */
	   public int calloutRes;
	   public int pinRes;
	   public int nameRes;
	   
	   /**
	    * Arguments are positional: callout image, then pin image, then name, matching the order
	    * used in each constant above.
	    */
	   PinType(int drawableCallout, int drawablePin, int key){
		   this.calloutRes = drawableCallout;
		   this.pinRes = drawablePin;
		   this.nameRes = key;
	   }	
	   
	   /**
	    * Returns the same value as reading nameRes directly.
	    */
	   public int getNameRes(){
		   return this.nameRes;
	   }
	}
 
	/**
	 * Boxed rather than primitive, so both coordinates start as null until assigned and must be
	 * checked before unboxing into float arithmetic.
	 */
	public Float positionX;
	public Float positionY;
	/**
	 * Null until set; getting a resource id from a pin needs a non-null type.
	 */
	public PinType type;
	public String label;
	
	/**
	 * Returns the stored text as is, which is null when no label has been assigned.
	 */
	public String getLabel() {		
		return label;
	}

}
