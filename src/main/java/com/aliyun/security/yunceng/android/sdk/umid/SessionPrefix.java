/*
 * Gathers device, app and network values plus emulator and option flags into one '#'-separated
 * string and passes it to a native method. The three boolean setters and the index setter must run
 * before a() for their values to reach the string. Passing false to a setter leaves its flag
 * unchanged, so a flag only goes from 0 to 1 and never back.
 */
package com.aliyun.security.yunceng.android.sdk.umid;

import android.content.Context;

import com.aliyun.security.yunceng.android.sdk.YunCeng;

public class SessionPrefix {
	private Context  context = null;
	private int      b = 0;
	private int      c = 0;
	private int      d = 0;
	private int      sessionIndex = 0;
	
	public SessionPrefix( Context context ){
		this.context = context;
	}	
	public void a( boolean isopen ){
	    
		if( isopen ){
			b = 1;
		}		
	}
	public void b( boolean isopen ){
	    
		if( isopen ){
			c = 1;
		}		
	}	
	public void c( boolean isopen ){
		if( isopen ){
			d = 1;
		}		
	}	
	public void a( int sessionIndex ){
		this.sessionIndex = sessionIndex;
	}	


	
	// Collects device, app and network data and hands the joined prefix to native code
	public void a(){
		if( context == null ){
			return ;
		}
		h dinfo = new h( this.context );
		f ainfo  = new f( this.context );
		i ninfo = new i( this.context );
		
		// Stays 10 when emulator checking is off, so the string then carries 10 rather than a
		// check result.
		int isemul = 10;
		if( YunCeng.is_emulator_enable() ){
  			CheckEmulator checkEmulator = new CheckEmulator();
		    isemul = checkEmulator.a();
		}    	
		
        String  sessionPrefixStr = String.format("%s#%s#%s#%s#%s#%s#%s#%s#%s#%s#%s#%d#%d#%d#%d#%d",   
            dinfo.a(), dinfo.b(), dinfo.d(),
            ninfo.c( ),
            ainfo.c(), ainfo.e(), ainfo.a(), ainfo.b(), ainfo.d(), 
            ninfo.a(), ninfo.b(),
            isemul, this.b, this.c, this.d, this.sessionIndex );
        SetSessionPrefix (sessionPrefixStr);
	}	

    private native void SetSessionPrefix(String  sessionPrefix);   //输入设备的相关数据
}
