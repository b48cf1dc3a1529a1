/*
 * Looks up a template by id, serializes SQL data into XML using the stored argument, and streams
 * that XML to the caller's strategy.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.infrastructure.content.DataToXmlSerializer;

import java.io.ByteArrayInputStream;

import org.apache.commons.io.IOUtils;

public class SqlDataProvider implements IAbstractDataProvider {
	
	private String templateID;
	private String sqlArgument;

	public SqlDataProvider(String templateID, String sqlArgument) {
		this.templateID = templateID;
		this.sqlArgument = sqlArgument;
	}

	@Override
	public void getData(Context context, DataProcessStrategy strategy) {
		ContentXmlReader.findTemplate(context, templateID, templateContent -> {
			ByteArrayInputStream stream = null;
			try {
				String dataXml = new DataToXmlSerializer().serializeIntoXml(context, templateContent, sqlArgument);
				stream = new ByteArrayInputStream(dataXml.getBytes());
				// The strategy runs inside the try, so an exception thrown by the strategy itself
				// is also swallowed. When the template is not found, the strategy is never called.
				strategy.process(stream);
			} catch (Exception e) {
				// We catch the exception and return because we don't technically have any data
			} finally {
				// The stream is still null if serialization failed; closeQuietly accepts that and
				// hides any close error.
				IOUtils.closeQuietly(stream);
			}
		});
	}
}
