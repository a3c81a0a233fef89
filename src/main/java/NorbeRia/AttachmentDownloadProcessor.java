/*
 * Downloads one attachment by file id through a REST GET and reports it as a single result row.
 * execute merges the connection settings into the request record and builds the file URL. It fills
 * the inherited settings and hands them to a RestRequestHandler, then reads the status and file
 * data from the first returned record.
 */
package NorbeRia;

public class AttachmentDownloadProcessor extends JsonBodyBuilder implements MetadataSource
{

    @Override
    public void execute(Request request) throws ApplicationException
    {
        Record rcInput = request.getRecord();
        StringUtil.applySettings(request.getConnectionSettings(), rcInput, false);
        init(request, rcInput);

        String fileId = request.getString("FileId");
        // The segment is appended directly, so the configured url must already end with a
        // separator.
        String url = rcInput.get("url") + "files/" + fileId;
        String downloadTo = request.getString("DownloadTo");

        if (!StringUtil.isNullOrEmpty(downloadTo)) {
            ((DbConnection)request.getObject("connection")).checkAccess("diskio", "GetAttachment");
        }

        settings.set("url", url);
        settings.set("repeatelementxpath", "/json");
        settings.set("requesttype", "get");
        settings.set("DownloadTo", downloadTo);
        settings.set("OperationType", "GetAttachment");

        Record[] headersResult = request.execute(new RestRequestHandler(), settings);

        if (headersResult.length == 0)
        {
            throw new ApplicationException("500", StringUtil.format(
                "Unable to get the status of the attachment \"{0}\"",
                fileId));
        }

        String status = headersResult[0].get("_StatusCode");
        // A missing or non-numeric status becomes -1; any code other than 200 yields no row and no
        // error.
        int code = StringUtil.toInt(status, -1);

        if (code == 200)
        {
            String fileData = StringUtil.valueOrDefault(headersResult[0].get("_FileData"), null);
            request.addField("Status", "Attachment is downloaded successfully");
            request.addField("FileData", fileData);
            request.endRow();
        }
    }

    @Override
    public String getDescription() {
        return null;
    }
}
