/*
 * Holds one version record: Cn and En description strings, a path, a version code, a manufacturer
 * code and a gtype string. The constructor fills every field through private setters, so after
 * construction gtype is the only field that can change. No value is checked or derived; nulls and
 * any int are stored as passed.
 */
package ixdevia.desaypatterns.patterns;

public class BandVersion {
	
	private String gtype;
	private String version_description_cn;
	private String version_description_en;
	private String version_path;
	private int version_code;
	private int manuf_code;
	
	/**
	 * Arguments map one to one onto fields; gtype comes last here although it is declared first
	 * among the fields.
	 */
	public BandVersion(String description_cn, String description_en, String path, int code, int manuf_code, String gtype) {
		
		this.setVersionDescriptionCn(description_cn);
		this.setVersionDescriptionEn(description_en);
		this.setVersionPath(path);
		this.setVersionCode(code);
		this.setManufCode(manuf_code);
		this.setGtype(gtype);
	}
	
	private void setVersionDescriptionCn(String description_cn) {
		
		this.version_description_cn = description_cn;
	}
	
	private void setVersionDescriptionEn(String description_en) {
		
		this.version_description_en = description_en;
	}
	
	private void setVersionPath(String path) {
		
		this.version_path = path;
	}
	
	private void setVersionCode(int code) {
		
		this.version_code = code;
	}
	
	private void setManufCode(int manuf_code) {
		
		this.manuf_code = manuf_code;
	}
	
	public int getManufCode() {
		
		return this.manuf_code;
	}
	
	public int getVersionCode() {
		
		return this.version_code;
	}
	
	public String getVersionDescriptionCn() {
		
		return this.version_description_cn;
	}
	
	public String getVersionDescriptionEn() {
		
		return this.version_description_en;
	}
	
	public String getVersionPath() {
		
		return this.version_path;
	}

	public String getGtype() {
		return gtype;
	}

	public void setGtype(String gtype) {
		this.gtype = gtype;
	}
	
}
