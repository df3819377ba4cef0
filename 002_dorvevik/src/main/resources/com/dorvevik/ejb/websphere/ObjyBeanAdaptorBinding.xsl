<?xml version="1.0"?>
<!-- Writes <Bean>AdaptorBinding_<suffix>: binds the bean to the adapter, naming its function set
     and giving its injector and extractor. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:gen="xalan://com.dorvevik.ejb.websphere.ObjyCMPCodeGenerator"
    extension-element-prefixes="gen">
<xsl:output method="text"/>

<xsl:template match="/">
<xsl:variable name="bean" select="gen:getBean()"/>
<xsl:variable name="suffix" select="concat('_', gen:getHashCode())"/>package <xsl:value-of select="gen:getPackage()"/>;

/** Binds <xsl:value-of select="$bean"/> to the adapter. */
public class <xsl:value-of select="$bean"/>AdaptorBinding<xsl:value-of select="$suffix"/> {

    public String getFunctionSetName() {
        return "<xsl:value-of select="gen:getPackage()"/>.<xsl:value-of select="$bean"/>FunctionSet<xsl:value-of select="$suffix"/>";
    }

    public <xsl:value-of select="$bean"/>InjectorImpl<xsl:value-of select="$suffix"/> getInjector() {
        return new <xsl:value-of select="$bean"/>InjectorImpl<xsl:value-of select="$suffix"/>();
    }

    public <xsl:value-of select="$bean"/>Extractor<xsl:value-of select="$suffix"/> getExtractor() {
        return new <xsl:value-of select="$bean"/>Extractor<xsl:value-of select="$suffix"/>();
    }
}
</xsl:template>
</xsl:stylesheet>
