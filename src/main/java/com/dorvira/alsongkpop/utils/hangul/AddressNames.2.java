package com.dorvira.alsongkpop.utils.hangul;

public final class AddressNames {

	
	private static char[][] table1 = {
	};
	private static char[][] table2 = {
	};
	private static char[][] table3 = {
	};
	private static char[][] table4 = {
	};
	private static char[][] table5 = {
	};
	private static char[][] table6 = {
	};
	private static char[][] table7 = { 
		{	 } , 				 
		{	 } 
	};
	private static char[][] table8 = {
	};
	private static char[][] table9 = {
	};
	private static char[][] table10 = { 
		{	 '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , 
			'\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' 
		} , 				 
		{	 '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , 
			'\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' 
		} 
	};
	private static char[][] table11 = {
	};
	private static char[][] table12 = { 
		{	 '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , 
			'\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' 
		} , 				 
		{	 '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , 
			'\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' 
		} 
	};
	private static char[][] table13 = {
	};
	private static char[][] table14 = {
	};
	private static char[][] table15 = {
	};
	private static char[][] table16 = { 
		{	 } , 				 
		{	 } 
	};
	private static char[][] table17 = {
	};
	private static char[][] table18 = {
	};
	private static char[][] table19 = {
	};
	private static char[][] table20 = { 
		{	 '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , 
			'\u00d1' , '\u00d1' , '\u00c9' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' 
		} , 				 
		{	 '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , 
			'\u00d1' , '\u00d1' , '\u00c9' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' 
		} 
	};
	private static char[][] table21 = {
	};
	private static char[][] table22 = {
	};
	private static char[][] table23 = {
	};
	private static char[][] table24 = { 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00d1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} , 				 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00d1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} 
	};
	private static char[][] table25 = {
	};
	private static char[][] table26 = { 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00d1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} , 				 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00d1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} 
	};
	private static char[][] table27 = {
	};
	private static char[][] table28 = {
	};
	private static char[][] table29 = {
	};
	private static char[][] table30 = { 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} , 				 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} 
	};
	private static char[][] table31 = {
	};
	private static char[][] table32 = { 
		{		 } , 				 
		{		 } 
	};
	private static char[][] table33 = {
	};
	private static char[][] table34 = {
	};
	private static char[][] table35 = {
	};
	private static char[][] table36 = {
	};
	private static char[][] table37 = {
	};
	private static char[][] table38 = {
	};
	private static char[][] table39 = {
	};

}
