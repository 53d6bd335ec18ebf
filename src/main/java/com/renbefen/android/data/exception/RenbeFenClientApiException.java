/*
 * Checked exception that carries a numeric client API error code in a public field.
 */
package com.renbefen.android.data.exception;

public class RenbeFenClientApiException extends Exception{

    private String message;
    /**
     * The only constructor always overwrites this -1 default with the caller's code.
     */
    public int errorCode = -1;

    public RenbeFenClientApiException(int errorCode){
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage(){
        return message;
    }
}
