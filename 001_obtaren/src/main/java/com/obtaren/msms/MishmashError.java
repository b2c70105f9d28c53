/*
 * Holds the code, numeric status and status text a rest server reports for a command, with value
 * equality over all three fields.
 */
package com.obtaren.msms;

import java.io.Serializable;

public class MishmashError implements Serializable
{
	/**
	 * code string obtained from the rest server.
	 */
	private String code;
	/**
	 * status code obtained from the rest server.  
	 */
	private int status;
	/**
	 * status string obtained from the rest server.
	 */
	private String status_str;
	
	/**
	 * The defaults describe a successful command with status 0, which is what
	 * MishmashMapResponse.isSuccess tests for.
	 */
	public MishmashError()
	{
		code = "SUCCESS";
		status = 0;
		status_str = "Command completed successfully";
	}

	public MishmashError(String code, int status, String statusStr)
	{
		this.code = code;
		this.status = status;
		this.status_str = statusStr;
	}
	
	public String getCode()
	{
		return code;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public String getStatus_str()
	{
		return status_str;
	}
	
	public void setStatus_str(String statusStr)
	{
		this.status_str = statusStr;
	}
	
	@Override
	public String toString()
	{
        return "code:"+code+", status:"+String.valueOf(status)+", status str:"+status_str;
	}
        
        /**
         * Equal only to another MishmashError whose code, status and status text all match.
         */
        @Override
        public boolean equals(Object other)
        {
            if(other!=null && other instanceof MishmashError)
            {
                MishmashError o = (MishmashError)other;
                return code.equals(o.code) &&
                       status == o.status &&
                       status_str.equals(o.status_str);
            }
            else
                return false;
        }
        
        /**
         * Mixes the three fields with XOR, inverting the code's hash, and substitutes fixed
         * constants for null strings so those fields still contribute.
         */
        @Override
        public int hashCode()
        {
            int ssc = (status_str!=null)? status_str.hashCode():0xff00cb;
            int cc = (code!=null)? ~code.hashCode():0xefeeefdd;
            
            return ssc ^ cc ^ status;
        }
}
